/*
 * Screen shown while the user is not logged in; its one button asks the host activity to start
 * authentication.
 */
package ru.belmevio.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.activity.MainUnauthorizedActivity;

public class UnauthorizedFragment extends BaseFragment {
    @BindView(R.id.vg_login)
    ViewGroup vgLogin;

    private MainUnauthorizedActivity activity;

    @Override
    protected boolean loadData() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unauthorized;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Fails fast when hosted by any other activity, because the click handler needs startAuth.
        if (!(getActivity() instanceof MainUnauthorizedActivity))
            throw new IllegalStateException("Parent activity must be instance of " + MainUnauthorizedActivity.class.getSimpleName());
        activity = (MainUnauthorizedActivity) getActivity();
        vgLogin.setOnClickListener(v -> activity.startAuth());
    }
}
