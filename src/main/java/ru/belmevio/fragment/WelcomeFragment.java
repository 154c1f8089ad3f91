/*
 * Welcome screen whose two buttons hand control back to the host activity: one opens the next
 * screen, the other starts login.
 */
package ru.belmevio.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.activity.WelcomeActivity;

public class WelcomeFragment extends BaseFragment {
    @BindView(R.id.vg_goto_stickers)
    ViewGroup vgGotoStickers;

    @BindView(R.id.vg_goto_login)
    ViewGroup vgGotoLogin;

    private WelcomeActivity activity;

    @Override
    protected boolean loadData() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welcome;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Fails fast under any other host, because both click handlers call methods that only that
        // activity provides.
        if (!(getActivity() instanceof WelcomeActivity))
            throw new IllegalStateException("Parent activity must be instance of " + WelcomeActivity.class.getSimpleName());

        activity = (WelcomeActivity) getActivity();

        vgGotoStickers.setOnClickListener(v -> activity.openNextScreen());
        vgGotoLogin.setOnClickListener(v -> activity.startAuth());
    }
}
