/*
 * Fills BaseUsersFragment's refresh layout and user list from an inflated view, and empties both
 * fields again when unbound.
 */
package ru.belmevio.fragment.users;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class BaseUsersFragment_ViewBinding implements Unbinder {
    private BaseUsersFragment target;

    public BaseUsersFragment_ViewBinding(BaseUsersFragment target, View source) {
        this.target = target;
        // Each lookup throws if its id is missing or the view has another type, so both fields are
        // set once the constructor returns.
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
        target.rvUsers = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'rvUsers'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseUsersFragment target = this.target;
        // Unbinding twice throws instead of being ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.srlRefresh = null;
        target.rvUsers = null;
    }
}
