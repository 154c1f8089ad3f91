/*
 * Assigns the two button containers of WelcomeFragment from the given root, failing if either is
 * missing or of another type, and sets them to null on unbind; calling unbind twice throws.
 */
package ru.belmevio.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  public WelcomeFragment_ViewBinding(WelcomeFragment target, View source) {
    this.target = target;

    target.vgGotoStickers = Utils.findRequiredViewAsType(source, R.id.vg_goto_stickers, "field 'vgGotoStickers'", ViewGroup.class);
    target.vgGotoLogin = Utils.findRequiredViewAsType(source, R.id.vg_goto_login, "field 'vgGotoLogin'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    WelcomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgGotoStickers = null;
    target.vgGotoLogin = null;
  }
}
