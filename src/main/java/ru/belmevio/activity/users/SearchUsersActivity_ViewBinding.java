/*
 * Assigns the search activity's toolbar and back-area fields from the source view, and sets them
 * back to null in unbind.
 */
package ru.belmevio.activity.users;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class SearchUsersActivity_ViewBinding implements Unbinder {
  private SearchUsersActivity target;

  public SearchUsersActivity_ViewBinding(SearchUsersActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type makes this throw, naming the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SearchUsersActivity target = this.target;
    // A second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vgBack = null;
  }
}
