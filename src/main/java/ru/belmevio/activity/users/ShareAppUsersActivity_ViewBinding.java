/*
 * Assigns the share activity's toolbar, back-area and title fields from the source view, and
 * clears all three in unbind. updateTitle relies on tvTitle being set here.
 */
package ru.belmevio.activity.users;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class ShareAppUsersActivity_ViewBinding implements Unbinder {
  private ShareAppUsersActivity target;

  public ShareAppUsersActivity_ViewBinding(ShareAppUsersActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);
    // Throws if the tv_title view is missing or is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareAppUsersActivity target = this.target;
    // The target is cleared first, so a repeated unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vgBack = null;
    target.tvTitle = null;
  }
}
