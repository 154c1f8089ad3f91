/*
 * Connects the title and description fields of AttachmentDocFileView to their views under source
 * by id, and clears both on unbind. A missing id or a view of another type makes the lookup throw,
 * naming the field.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentDocFileView_ViewBinding implements Unbinder {
  private AttachmentDocFileView target;

  public AttachmentDocFileView_ViewBinding(AttachmentDocFileView target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentDocFileView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind hit the null check above and throw.
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
  }
}
