/*
 * Binds the photo row holder's image, progress, not-loaded, retry and cancel views to children of
 * the row layout by id, and releases them on unbind; a missing id or mismatched type makes
 * construction fail with an error naming the field.
 */
package ru.belmevio.adapter.attachment_upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentUploadRecyclerAdapter$PhotoViewHolder_ViewBinding implements Unbinder {
  private AttachmentUploadRecyclerAdapter.PhotoViewHolder target;

  public AttachmentUploadRecyclerAdapter$PhotoViewHolder_ViewBinding(
      AttachmentUploadRecyclerAdapter.PhotoViewHolder target, View source) {
    this.target = target;

    // ivImage must be a SimpleDraweeView, since the adapter loads images into it through
    // FrescoUtils.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.ivNotLoaded = Utils.findRequiredViewAsType(source, R.id.iv_not_loaded, "field 'ivNotLoaded'", ImageView.class);
    target.ivRetry = Utils.findRequiredViewAsType(source, R.id.iv_retry, "field 'ivRetry'", ImageView.class);
    target.vgCancel = Utils.findRequiredViewAsType(source, R.id.vg_cancel, "field 'vgCancel'", ViewGroup.class);
  }

  /**
   * Releasing the target before the fields means a repeated unbind throws IllegalStateException
   * rather than acting on a stale holder.
   */
  @Override
  public void unbind() {
    AttachmentUploadRecyclerAdapter.PhotoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.pbLoading = null;
    target.ivNotLoaded = null;
    target.ivRetry = null;
    target.vgCancel = null;
  }
}
