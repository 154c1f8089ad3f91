/*
 * Connects the themes RecyclerView field of SettingsThemeFragment to its view and clears it again.
 */
package ru.belmevio.fragment.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class SettingsThemeFragment_ViewBinding implements Unbinder {
  private SettingsThemeFragment target;

  public SettingsThemeFragment_ViewBinding(SettingsThemeFragment target, View source) {
    this.target = target;

    target.rvThemes = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'rvThemes'", RecyclerView.class);
  }

  /**
   * A second call throws, because the target reference is cleared before the field.
   */
  @Override
  public void unbind() {
    SettingsThemeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvThemes = null;
  }
}
