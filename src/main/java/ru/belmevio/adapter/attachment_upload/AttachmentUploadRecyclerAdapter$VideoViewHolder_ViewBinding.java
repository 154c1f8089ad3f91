/*
 * Binds the video row holder's image, duration text, status markers and cancel group by id to
 * children of the row layout, and nulls them again on unbind. A missing id or wrong view type
 * fails at construction with the field name in the message.
 */
package ru.belmevio.adapter.attachment_upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentUploadRecyclerAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private AttachmentUploadRecyclerAdapter.VideoViewHolder target;

  public AttachmentUploadRecyclerAdapter$VideoViewHolder_ViewBinding(
      AttachmentUploadRecyclerAdapter.VideoViewHolder target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    // tvTime is the one text view here; the video layout must contain a TextView with this id or
    // binding fails.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivNotLoaded = Utils.findRequiredViewAsType(source, R.id.iv_not_loaded, "field 'ivNotLoaded'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.ivRetry = Utils.findRequiredViewAsType(source, R.id.iv_retry, "field 'ivRetry'", ImageView.class);
    target.vgCancel = Utils.findRequiredViewAsType(source, R.id.vg_cancel, "field 'vgCancel'", ViewGroup.class);
  }

  /**
   * Drops the target before clearing fields, so each binding can be unbound once; a second call
   * throws IllegalStateException.
   */
  @Override
  public void unbind() {
    AttachmentUploadRecyclerAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvTime = null;
    target.ivNotLoaded = null;
    target.pbLoading = null;
    target.ivRetry = null;
    target.vgCancel = null;
  }
}
