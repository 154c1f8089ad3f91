/*
 * Fills SearchUsersFragment's list, search field and progress bar from an inflated view, and
 * empties all three fields on unbind.
 */
package ru.belmevio.fragment.users;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class SearchUsersFragment_ViewBinding implements Unbinder {
    private SearchUsersFragment target;

    public SearchUsersFragment_ViewBinding(SearchUsersFragment target, View source) {
        this.target = target;
        // Each lookup throws if its id is missing or the view has another type, so all three
        // fields are set once the constructor returns.
        target.rvUsers = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'rvUsers'", RecyclerView.class);
        target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SearchUsersFragment target = this.target;
        // A second unbind throws instead of passing silently; after the first one the fields are
        // null and must not be used.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvUsers = null;
        target.edSearch = null;
        target.pbLoading = null;
    }
}
