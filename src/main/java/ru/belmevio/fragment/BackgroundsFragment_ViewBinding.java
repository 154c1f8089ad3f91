/*
 * Assigns the five view fields of BackgroundsFragment from views looked up by id under a given
 * root, and sets them back to null on unbind. The constructor fails if any of these views is
 * missing or has another type.
 */
package ru.belmevio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class BackgroundsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; set to null on unbind so a second call can be
   * detected.
   */
  private BackgroundsFragment target;

  public BackgroundsFragment_ViewBinding(BackgroundsFragment target, View source) {
    this.target = target;

    target.vgBackground = Utils.findRequiredViewAsType(source, R.id.vg_background, "field 'vgBackground'", ViewGroup.class);
    target.ivForeground = Utils.findRequiredViewAsType(source, R.id.iv_foreground, "field 'ivForeground'", SimpleDraweeView.class);
    target.rvBackgrounds = Utils.findRequiredViewAsType(source, R.id.rv_backgrounds, "field 'rvBackgrounds'", RecyclerView.class);
    target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);
    target.vgApply = Utils.findRequiredViewAsType(source, R.id.vg_apply, "field 'vgApply'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BackgroundsFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgBackground = null;
    target.ivForeground = null;
    target.rvBackgrounds = null;
    target.vgBack = null;
    target.vgApply = null;
  }
}
