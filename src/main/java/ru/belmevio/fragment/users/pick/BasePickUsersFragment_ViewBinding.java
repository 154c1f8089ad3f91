/*
 * Finds the list, search box and progress bar of BasePickUsersFragment by id in the given root
 * view and assigns them to its fields. unbind nulls those fields. Utils.findRequiredViewAsType
 * fails if a view is missing or has another type.
 */
package ru.belmevio.fragment.users.pick;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class BasePickUsersFragment_ViewBinding implements Unbinder {
  private BasePickUsersFragment target;

  public BasePickUsersFragment_ViewBinding(BasePickUsersFragment target, View source) {
    this.target = target;

    target.rvUsers = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'rvUsers'", RecyclerView.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BasePickUsersFragment target = this.target;
    // The target is cleared on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUsers = null;
    target.edSearch = null;
    target.pbLoading = null;
  }
}
