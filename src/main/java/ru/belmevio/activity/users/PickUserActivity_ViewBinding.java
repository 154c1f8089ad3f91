/*
 * Fills the activity's toolbar and back-area fields with views found in the given source view, and
 * clears them again in unbind.
 */
package ru.belmevio.activity.users;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class PickUserActivity_ViewBinding implements Unbinder {
  private PickUserActivity target;

  public PickUserActivity_ViewBinding(PickUserActivity target, View source) {
    this.target = target;

    // Throws if no view has this id or the view has another type, and names the field in the
    // message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PickUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vgBack = null;
  }
}
