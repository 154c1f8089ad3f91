/*
 * Binds the vg_container view of an AttachmentFwdMessagesView to its field and clears it on
 * unbind; a second unbind throws IllegalStateException, and a missing or wrongly typed view fails
 * the constructor.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentFwdMessagesView_ViewBinding implements Unbinder {
  private AttachmentFwdMessagesView target;

  public AttachmentFwdMessagesView_ViewBinding(AttachmentFwdMessagesView target, View source) {
    this.target = target;

    target.vgContainer = Utils.findRequiredViewAsType(source, R.id.vg_container, "field 'vgContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AttachmentFwdMessagesView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgContainer = null;
  }
}
