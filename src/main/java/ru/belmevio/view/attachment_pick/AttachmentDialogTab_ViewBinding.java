/*
 * Binds the three child views of AttachmentDialogTab by id and expected type, and clears them
 * again in unbind. Utils.findRequiredViewAsType fails when a view is missing or has the wrong
 * type, naming the field in its message.
 */
package ru.belmevio.view.attachment_pick;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class AttachmentDialogTab_ViewBinding implements Unbinder {
  private AttachmentDialogTab target;

  public AttachmentDialogTab_ViewBinding(AttachmentDialogTab target, View source) {
    this.target = target;

    target.ivIconBack = Utils.findRequiredViewAsType(source, R.id.iv_icon_back, "field 'ivIconBack'", TintableImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", TintableImageView.class);
    target.tvCaption = Utils.findRequiredViewAsType(source, R.id.tv_caption, "field 'tvCaption'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentDialogTab target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIconBack = null;
    target.ivIcon = null;
    target.tvCaption = null;
  }
}
