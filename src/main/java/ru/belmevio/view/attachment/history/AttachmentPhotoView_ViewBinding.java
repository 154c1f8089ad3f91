/*
 * Looks up the single ivImage view of an AttachmentPhotoView and sets it back to null on unbind.
 */
package ru.belmevio.view.attachment.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentPhotoView_ViewBinding implements Unbinder {
  private AttachmentPhotoView target;

  public AttachmentPhotoView_ViewBinding(AttachmentPhotoView target, View source) {
    this.target = target;

    // Throws if iv_image is missing or is not a SimpleDraweeView.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    AttachmentPhotoView target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
  }
}
