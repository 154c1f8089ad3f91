/*
 * Connects the five child views of an AttachmentGalleryItem to its fields when ButterKnife.bind
 * runs in its constructor, and nulls them all on unbind. Any id missing from the inflated layout,
 * or a view of another type, throws IllegalStateException naming the field; calling unbind twice
 * throws too.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentGalleryItem_ViewBinding implements Unbinder {
  private AttachmentGalleryItem target;

  public AttachmentGalleryItem_ViewBinding(AttachmentGalleryItem target, View source) {
    this.target = target;

    target.vgContainer = Utils.findRequiredViewAsType(source, R.id.vg_container, "field 'vgContainer'", ViewGroup.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.vgVideo = Utils.findRequiredViewAsType(source, R.id.vg_video, "field 'vgVideo'", ViewGroup.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'tvVideo'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentGalleryItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above instead of nulling the
    // fields again.
    this.target = null;

    target.vgContainer = null;
    target.ivImage = null;
    target.vgVideo = null;
    target.ivVideo = null;
    target.tvVideo = null;
  }
}
