/*
 * Binds the single image view of an AttachmentGiftView by id, throwing when it is absent or of
 * another type, and clears it on unbind; a second unbind throws.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentGiftView_ViewBinding implements Unbinder {
  private AttachmentGiftView target;

  public AttachmentGiftView_ViewBinding(AttachmentGiftView target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    AttachmentGiftView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
  }
}
