/*
 * Connects a MessageOtherRawViewHolder to its item view. The constructor finds the body group and
 * the time label in source by id and stores them in the holder's fields, and unbind clears them
 * again.
 */
package ru.belmevio.adapter.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class MessagesRecyclerAdapter$MessageOtherRawViewHolder_ViewBinding implements Unbinder {
  private MessagesRecyclerAdapter.MessageOtherRawViewHolder target;

  public MessagesRecyclerAdapter$MessageOtherRawViewHolder_ViewBinding(MessagesRecyclerAdapter.MessageOtherRawViewHolder target,
      View source) {
    this.target = target;

    target.vgBody = Utils.findRequiredViewAsType(source, R.id.vg_body, "field 'vgBody'", ViewGroup.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagesRecyclerAdapter.MessageOtherRawViewHolder target = this.target;
    // A second unbind call fails here, because the first one already dropped target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgBody = null;
    target.tvTime = null;
  }
}
