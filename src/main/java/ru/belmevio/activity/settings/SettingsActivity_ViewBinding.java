/*
 * Connects SettingsActivity's toolbar, back area and title fields to views found under a given
 * source view, and clears them again on unbind. Each lookup is required and typed, so a missing id
 * or a view of the wrong class throws while this object is being constructed.
 */
package ru.belmevio.activity.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Because the first call nulls the target reference, a second unbind throws rather than
    // passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vgBack = null;
    target.tvTitle = null;
  }
}
