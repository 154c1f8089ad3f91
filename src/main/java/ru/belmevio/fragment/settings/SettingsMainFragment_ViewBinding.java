/*
 * Connects each view field of SettingsMainFragment to the view with the matching id inside a given
 * root view, and later clears those fields again. The constructor fills all thirteen fields in one
 * pass, and unbind sets them all back to null.
 */
package ru.belmevio.fragment.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.settings.SettingsView;

public class SettingsMainFragment_ViewBinding implements Unbinder {
  private SettingsMainFragment target;

  /**
   * Utils.findRequiredViewAsType looks up each id under source and casts it to the given class. If
   * the view is missing or has the wrong type it throws, and the quoted field name in the error
   * tells which binding failed. Binding stops at the first failure.
   */
  public SettingsMainFragment_ViewBinding(SettingsMainFragment target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.vgNotifications = Utils.findRequiredViewAsType(source, R.id.vg_notifications, "field 'vgNotifications'", SettingsView.class);
    target.vgSpyMode = Utils.findRequiredViewAsType(source, R.id.vg_spy_mode, "field 'vgSpyMode'", SettingsView.class);
    target.vgTheme = Utils.findRequiredViewAsType(source, R.id.vg_theme, "field 'vgTheme'", SettingsView.class);
    target.vgChatBackground = Utils.findRequiredViewAsType(source, R.id.vg_chat_background, "field 'vgChatBackground'", SettingsView.class);
    target.vgSendMessageByIme = Utils.findRequiredViewAsType(source, R.id.vg_send_message_by_ime, "field 'vgSendMessageByIme'", SettingsView.class);
    target.vgFullVersion = Utils.findRequiredViewAsType(source, R.id.vg_full_version, "field 'vgFullVersion'", ViewGroup.class);
    target.vgBuy = Utils.findRequiredViewAsType(source, R.id.vg_buy, "field 'vgBuy'", ViewGroup.class);
    target.vgShare = Utils.findRequiredViewAsType(source, R.id.vg_share, "field 'vgShare'", SettingsView.class);
    target.vgVkGroup = Utils.findRequiredViewAsType(source, R.id.vg_vk_group, "field 'vgVkGroup'", SettingsView.class);
    target.vgRate = Utils.findRequiredViewAsType(source, R.id.vg_rate, "field 'vgRate'", SettingsView.class);
    target.tvWatermark = Utils.findRequiredViewAsType(source, R.id.tv_watermark, "field 'tvWatermark'", TextView.class);
  }

  /**
   * The target reference is cleared before the fields, so a second call finds it null and throws
   * IllegalStateException instead of silently running twice.
   */
  @Override
  public void unbind() {
    SettingsMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from keeping views after its layout is gone, so code
    // that runs after unbind must not touch them.
    target.ivImage = null;
    target.tvName = null;
    target.vgNotifications = null;
    target.vgSpyMode = null;
    target.vgTheme = null;
    target.vgChatBackground = null;
    target.vgSendMessageByIme = null;
    target.vgFullVersion = null;
    target.vgBuy = null;
    target.vgShare = null;
    target.vgVkGroup = null;
    target.vgRate = null;
    target.tvWatermark = null;
  }
}
