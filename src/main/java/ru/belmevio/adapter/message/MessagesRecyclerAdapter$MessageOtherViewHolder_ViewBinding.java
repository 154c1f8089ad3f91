/*
 * Fills the view fields of a MessageOtherViewHolder from its inflated row and clears them on
 * unbind. The body, time and bubble views must exist in the row. The avatar image is looked up as
 * optional, so a row without it leaves ivImage null.
 */
package ru.belmevio.adapter.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.message.BubbleView;

public class MessagesRecyclerAdapter$MessageOtherViewHolder_ViewBinding implements Unbinder {
  private MessagesRecyclerAdapter.MessageOtherViewHolder target;

  public MessagesRecyclerAdapter$MessageOtherViewHolder_ViewBinding(
      MessagesRecyclerAdapter.MessageOtherViewHolder target, View source) {
    this.target = target;

    target.vgBody = Utils.findRequiredViewAsType(source, R.id.vg_body, "field 'vgBody'", ViewGroup.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.vgBubble = Utils.findRequiredViewAsType(source, R.id.vg_bubble, "field 'vgBubble'", BubbleView.class);
    // findOptionalViewAsType yields null instead of failing when the row has no iv_image view.
    target.ivImage = Utils.findOptionalViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    MessagesRecyclerAdapter.MessageOtherViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgBody = null;
    target.tvTime = null;
    target.vgBubble = null;
    target.ivImage = null;
  }
}
