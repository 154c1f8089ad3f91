/*
 * Fills the overlay's @BindView fields from its inflated view tree and clears them again.
 * ButterKnife.bind(this) in the overlay's constructor reaches this class by its name. Each lookup
 * throws if the id is missing or holds a view of another type, so the layout must contain all six
 * views.
 */
package ru.belmevio.view.fresco;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentGalleryOverlay_ViewBinding implements Unbinder {
  private AttachmentGalleryOverlay target;

  public AttachmentGalleryOverlay_ViewBinding(AttachmentGalleryOverlay target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.vgVideo = Utils.findRequiredViewAsType(source, R.id.vg_video, "field 'vgVideo'", ViewGroup.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'tvVideo'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentGalleryOverlay target = this.target;
    // A second unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTitle = null;
    target.ivMenu = null;
    target.vgVideo = null;
    target.ivVideo = null;
    target.tvVideo = null;
  }
}
