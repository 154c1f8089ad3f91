/*
 * Finds the icon, title, description and switch views by id in the given root view and assigns
 * them to the SettingsView's fields; unbind sets all four back to null. Each lookup throws if its
 * view is missing or has the wrong type, so the layout must contain all four ids.
 */
package ru.belmevio.view.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class SettingsView_ViewBinding implements Unbinder {
  private SettingsView target;

  public SettingsView_ViewBinding(SettingsView target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", TintableImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.sSwitch = Utils.findRequiredViewAsType(source, R.id.s_switch, "field 'sSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SettingsView target = this.target;
    // Calling unbind a second time throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.sSwitch = null;
  }
}
