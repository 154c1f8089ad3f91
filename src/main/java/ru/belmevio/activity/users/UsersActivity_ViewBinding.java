/*
 * Fills UsersActivity's toolbar and back-area fields from the source view, and sets them to null
 * in unbind.
 */
package ru.belmevio.activity.users;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class UsersActivity_ViewBinding implements Unbinder {
  private UsersActivity target;

  public UsersActivity_ViewBinding(UsersActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is absent or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    UsersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vgBack = null;
  }
}
