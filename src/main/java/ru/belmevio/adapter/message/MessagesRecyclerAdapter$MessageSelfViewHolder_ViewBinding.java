/*
 * Binds the four views a MessageSelfViewHolder uses (body group, status icon, time label and
 * bubble) by looking each up by id in the row and casting it to the field's type, and releases
 * them in unbind.
 */
package ru.belmevio.adapter.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;
import ru.belmevio.view.message.BubbleView;

public class MessagesRecyclerAdapter$MessageSelfViewHolder_ViewBinding implements Unbinder {
  private MessagesRecyclerAdapter.MessageSelfViewHolder target;

  public MessagesRecyclerAdapter$MessageSelfViewHolder_ViewBinding(
      MessagesRecyclerAdapter.MessageSelfViewHolder target, View source) {
    this.target = target;

    target.vgBody = Utils.findRequiredViewAsType(source, R.id.vg_body, "field 'vgBody'", ViewGroup.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", TintableImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The bubble is cast to BubbleView, so the row layout must use that view class for vg_bubble.
    target.vgBubble = Utils.findRequiredViewAsType(source, R.id.vg_bubble, "field 'vgBubble'", BubbleView.class);
  }

  @Override
  public void unbind() {
    MessagesRecyclerAdapter.MessageSelfViewHolder target = this.target;
    // This null check makes unbind usable only once per binding; later calls throw
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgBody = null;
    target.ivStatus = null;
    target.tvTime = null;
    target.vgBubble = null;
  }
}
