/*
 * Binds and releases the rvAttachmentUploads field of an AttachmentUploadView for ButterKnife,
 * looking up rv_attachment_uploads in the source view and clearing the field again in unbind.
 */
package ru.belmevio.view.dialog;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentUploadView_ViewBinding implements Unbinder {
  private AttachmentUploadView target;

  @UiThread
  public AttachmentUploadView_ViewBinding(AttachmentUploadView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a RecyclerView, naming
    // the field in its message.
    target.rvAttachmentUploads = Utils.findRequiredViewAsType(source, R.id.rv_attachment_uploads, "field 'rvAttachmentUploads'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AttachmentUploadView target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAttachmentUploads = null;
  }
}
