/*
 * Attaches the body group and text label of a MessageSystemRawViewHolder from its row view and
 * fails on a missing or mistyped view. unbind nulls both fields and the stored target.
 */
package ru.belmevio.adapter.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class MessagesRecyclerAdapter$MessageSystemRawViewHolder_ViewBinding implements Unbinder {
  private MessagesRecyclerAdapter.MessageSystemRawViewHolder target;

  public MessagesRecyclerAdapter$MessageSystemRawViewHolder_ViewBinding(
      MessagesRecyclerAdapter.MessageSystemRawViewHolder target, View source) {
    this.target = target;

    target.vgBody = Utils.findRequiredViewAsType(source, R.id.vg_body, "field 'vgBody'", ViewGroup.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagesRecyclerAdapter.MessageSystemRawViewHolder target = this.target;
    // Throws when unbind runs again after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgBody = null;
    target.tvText = null;
  }
}
