/*
 * Binds ChatProfileFragment's view fields to the views under a layout root and clears them again
 * on unbind. The constructor looks up each id in the source view and assigns it to the matching
 * field. unbind nulls all seven fields and forgets the target, so it can succeed only once per
 * binding.
 */
package ru.belmevio.fragment.profile;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.settings.SettingsView;

public class ChatProfileFragment_ViewBinding implements Unbinder {
  private ChatProfileFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type fails with an error naming
   * the field.
   */
  public ChatProfileFragment_ViewBinding(ChatProfileFragment target, View source) {
    this.target = target;

    target.toolbarCollapsing = Utils.findRequiredViewAsType(source, R.id.toolbar_collapsing, "field 'toolbarCollapsing'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);
    target.vgNotifications = Utils.findRequiredViewAsType(source, R.id.vg_notifications, "field 'vgNotifications'", SettingsView.class);
    target.vgSpyMode = Utils.findRequiredViewAsType(source, R.id.vg_spy_mode, "field 'vgSpyMode'", SettingsView.class);
    target.vgAttachments = Utils.findRequiredViewAsType(source, R.id.vg_attachments, "field 'vgAttachments'", SettingsView.class);
    target.rvParticipants = Utils.findRequiredViewAsType(source, R.id.rv_participants, "field 'rvParticipants'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatProfileFragment target = this.target;
    // A second unbind throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarCollapsing = null;
    target.toolbar = null;
    target.vgBack = null;
    target.vgNotifications = null;
    target.vgSpyMode = null;
    target.vgAttachments = null;
    target.rvParticipants = null;
  }
}
