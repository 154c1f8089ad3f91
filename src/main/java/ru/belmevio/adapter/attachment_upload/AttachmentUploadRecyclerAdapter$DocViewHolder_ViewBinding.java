/*
 * Binds each view field of a document row holder to its child in the row layout by id, and clears
 * them again on unbind. Each lookup fails with an error naming the field if the id is missing or
 * the view has the wrong type.
 */
package ru.belmevio.adapter.attachment_upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentUploadRecyclerAdapter$DocViewHolder_ViewBinding implements Unbinder {
  private AttachmentUploadRecyclerAdapter.DocViewHolder target;

  public AttachmentUploadRecyclerAdapter$DocViewHolder_ViewBinding(
      AttachmentUploadRecyclerAdapter.DocViewHolder target, View source) {
    this.target = target;

    // The quoted string only labels the field in the error raised when the view is absent.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.ivNotLoaded = Utils.findRequiredViewAsType(source, R.id.iv_not_loaded, "field 'ivNotLoaded'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.ivRetry = Utils.findRequiredViewAsType(source, R.id.iv_retry, "field 'ivRetry'", ImageView.class);
    target.vgCancel = Utils.findRequiredViewAsType(source, R.id.vg_cancel, "field 'vgCancel'", ViewGroup.class);
  }

  /**
   * Runs once per binding: the target is cleared first, so a second call throws instead of nulling
   * fields of a holder it no longer owns.
   */
  @Override
  public void unbind() {
    AttachmentUploadRecyclerAdapter.DocViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.ivNotLoaded = null;
    target.pbLoading = null;
    target.ivRetry = null;
    target.vgCancel = null;
  }
}
