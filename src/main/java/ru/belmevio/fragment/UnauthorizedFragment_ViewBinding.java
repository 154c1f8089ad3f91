/*
 * Assigns vgLogin from the given root, failing if it is missing or of another type, and clears it
 * on unbind; a repeated unbind throws.
 */
package ru.belmevio.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class UnauthorizedFragment_ViewBinding implements Unbinder {
  private UnauthorizedFragment target;

  public UnauthorizedFragment_ViewBinding(UnauthorizedFragment target, View source) {
    this.target = target;

    target.vgLogin = Utils.findRequiredViewAsType(source, R.id.vg_login, "field 'vgLogin'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    UnauthorizedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgLogin = null;
  }
}
