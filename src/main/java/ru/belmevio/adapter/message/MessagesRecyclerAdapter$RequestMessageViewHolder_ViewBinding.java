/*
 * Binds the time label, status icon and bubble of a RequestMessageViewHolder, the row the adapter
 * uses for requests still being sent, and nulls them on unbind. There is no body group lookup, so
 * the request row layout needs only these three ids, each with the stated view type.
 */
package ru.belmevio.adapter.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;
import ru.belmevio.view.message.BubbleView;

public class MessagesRecyclerAdapter$RequestMessageViewHolder_ViewBinding implements Unbinder {
  private MessagesRecyclerAdapter.RequestMessageViewHolder target;

  public MessagesRecyclerAdapter$RequestMessageViewHolder_ViewBinding(
      MessagesRecyclerAdapter.RequestMessageViewHolder target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", TintableImageView.class);
    target.vgBubble = Utils.findRequiredViewAsType(source, R.id.vg_bubble, "field 'vgBubble'", BubbleView.class);
  }

  @Override
  public void unbind() {
    MessagesRecyclerAdapter.RequestMessageViewHolder target = this.target;
    // Throws on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.ivStatus = null;
    target.vgBubble = null;
  }
}
