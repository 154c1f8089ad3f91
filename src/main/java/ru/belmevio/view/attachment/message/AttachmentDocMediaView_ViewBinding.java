/*
 * Assigns the image and caption fields of AttachmentDocMediaView from views found by id under
 * source, each checked against its expected type, and sets them to null on unbind. A missing or
 * wrongly typed view throws with the field name in the message.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentDocMediaView_ViewBinding implements Unbinder {
  private AttachmentDocMediaView target;

  public AttachmentDocMediaView_ViewBinding(AttachmentDocMediaView target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentDocMediaView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw.
    this.target = null;

    target.ivImage = null;
    target.tvTitle = null;
  }
}
