/*
 * Fills the four view fields of an AttachmentLinkView from its inflated layout and sets them back
 * to null on unbind.
 */
package ru.belmevio.view.attachment.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentLinkView_ViewBinding implements Unbinder {
  private AttachmentLinkView target;

  public AttachmentLinkView_ViewBinding(AttachmentLinkView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted field name appears in the message.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.vgVk = Utils.findRequiredViewAsType(source, R.id.vg_vk, "field 'vgVk'", ViewGroup.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentLinkView target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.vgVk = null;
    target.tvTitle = null;
    target.tvDescription = null;
  }
}
