/*
 * Finds the single image view of AttachmentDocGraffitiView under source by id, typed as
 * SimpleDraweeView, and assigns it to ivImage; unbind clears it. A failed lookup throws naming the
 * field, and a second unbind throws because target is already null.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentDocGraffitiView_ViewBinding implements Unbinder {
  private AttachmentDocGraffitiView target;

  public AttachmentDocGraffitiView_ViewBinding(AttachmentDocGraffitiView target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    AttachmentDocGraffitiView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
  }
}
