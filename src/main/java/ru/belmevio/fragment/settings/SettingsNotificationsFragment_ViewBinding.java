/*
 * Connects the eight SettingsView fields of SettingsNotificationsFragment to the views with the
 * matching ids inside a given root view, and clears them again on unbind.
 */
package ru.belmevio.fragment.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.settings.SettingsView;

public class SettingsNotificationsFragment_ViewBinding implements Unbinder {
  private SettingsNotificationsFragment target;

  /**
   * Each lookup throws if its id is missing under source or is not a SettingsView. The quoted
   * field name tells which binding failed, and fields after the failing one stay unset.
   */
  public SettingsNotificationsFragment_ViewBinding(SettingsNotificationsFragment target,
      View source) {
    this.target = target;

    target.vgNotifications = Utils.findRequiredViewAsType(source, R.id.vg_notifications, "field 'vgNotifications'", SettingsView.class);
    target.vgPushSoundMelody = Utils.findRequiredViewAsType(source, R.id.vg_push_sound_melody, "field 'vgPushSoundMelody'", SettingsView.class);
    target.vgPushSound = Utils.findRequiredViewAsType(source, R.id.vg_push_sound, "field 'vgPushSound'", SettingsView.class);
    target.vgPushVibration = Utils.findRequiredViewAsType(source, R.id.vg_push_vibration, "field 'vgPushVibration'", SettingsView.class);
    target.vgPushLed = Utils.findRequiredViewAsType(source, R.id.vg_push_led, "field 'vgPushLed'", SettingsView.class);
    target.vgInAppSound = Utils.findRequiredViewAsType(source, R.id.vg_in_app_sound, "field 'vgInAppSound'", SettingsView.class);
    target.vgInAppVibration = Utils.findRequiredViewAsType(source, R.id.vg_in_app_vibration, "field 'vgInAppVibration'", SettingsView.class);
    target.vgReset = Utils.findRequiredViewAsType(source, R.id.vg_reset, "field 'vgReset'", SettingsView.class);
  }

  /**
   * Calling this twice throws IllegalStateException, because the target reference is cleared
   * before the fields are nulled.
   */
  @Override
  public void unbind() {
    SettingsNotificationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgNotifications = null;
    target.vgPushSoundMelody = null;
    target.vgPushSound = null;
    target.vgPushVibration = null;
    target.vgPushLed = null;
    target.vgInAppSound = null;
    target.vgInAppVibration = null;
    target.vgReset = null;
  }
}
