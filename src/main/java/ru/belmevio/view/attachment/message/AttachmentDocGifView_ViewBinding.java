/*
 * Looks up the five views AttachmentDocGifView needs under source by id, checks each one against
 * its expected class, and stores it in the target's field; unbind sets them back to null. Each
 * failed lookup throws with a message naming the field. A layout without iv_image_background, for
 * example, fails here at bind time rather than on first use.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentDocGifView_ViewBinding implements Unbinder {
  private AttachmentDocGifView target;

  public AttachmentDocGifView_ViewBinding(AttachmentDocGifView target, View source) {
    this.target = target;

    target.ivImageBackground = Utils.findRequiredViewAsType(source, R.id.iv_image_background, "field 'ivImageBackground'", SimpleDraweeView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.vgTitle = Utils.findRequiredViewAsType(source, R.id.vg_title, "field 'vgTitle'", ViewGroup.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentDocGifView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's own reference first turns any later unbind into the exception above.
    this.target = null;

    target.ivImageBackground = null;
    target.ivImage = null;
    target.pbProgress = null;
    target.vgTitle = null;
    target.tvTitle = null;
  }
}
