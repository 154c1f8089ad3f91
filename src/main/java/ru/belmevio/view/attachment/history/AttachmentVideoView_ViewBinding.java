/*
 * Finds the image and duration views of an AttachmentVideoView by id and sets them back to null on
 * unbind.
 */
package ru.belmevio.view.attachment.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentVideoView_ViewBinding implements Unbinder {
  private AttachmentVideoView target;

  public AttachmentVideoView_ViewBinding(AttachmentVideoView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentVideoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null here makes a second unbind throw.
    this.target = null;

    target.ivImage = null;
    target.tvTime = null;
  }
}
