/*
 * Assigns BubbleView's bound views after inflation and nulls them again on unbind. Every lookup
 * except the title throws if its view is missing or mistyped. The title is optional and is left
 * null when the chosen layout lacks it.
 */
package ru.belmevio.view.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class BubbleView_ViewBinding implements Unbinder {
  private BubbleView target;

  public BubbleView_ViewBinding(BubbleView target, View source) {
    this.target = target;

    target.ivTail = Utils.findRequiredViewAsType(source, R.id.iv_tail, "field 'ivTail'", ImageView.class);
    target.vgBody = Utils.findRequiredViewAsType(source, R.id.vg_body, "field 'vgBody'", ViewGroup.class);
    // The optional lookup returns null instead of throwing, which is why setTitle checks for null.
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.vgAttachments = Utils.findRequiredViewAsType(source, R.id.vg_attachments, "field 'vgAttachments'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BubbleView target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTail = null;
    target.vgBody = null;
    target.tvTitle = null;
    target.tvText = null;
    target.vgAttachments = null;
  }
}
