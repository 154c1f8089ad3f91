/*
 * Looks up the body group, status icon and time label of a MessageSelfRawViewHolder in its row
 * view, assigns them to the holder, and nulls them in unbind. Each lookup is required, so a row
 * that lacks one of these ids, or holds a view of another type, fails with an exception naming the
 * field.
 */
package ru.belmevio.adapter.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class MessagesRecyclerAdapter$MessageSelfRawViewHolder_ViewBinding implements Unbinder {
  private MessagesRecyclerAdapter.MessageSelfRawViewHolder target;

  public MessagesRecyclerAdapter$MessageSelfRawViewHolder_ViewBinding(
      MessagesRecyclerAdapter.MessageSelfRawViewHolder target, View source) {
    this.target = target;

    target.vgBody = Utils.findRequiredViewAsType(source, R.id.vg_body, "field 'vgBody'", ViewGroup.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", TintableImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagesRecyclerAdapter.MessageSelfRawViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgBody = null;
    target.ivStatus = null;
    target.tvTime = null;
  }
}
