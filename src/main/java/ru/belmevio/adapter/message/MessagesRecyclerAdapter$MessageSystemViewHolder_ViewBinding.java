/*
 * Assigns the body group, text label and image view of a MessageSystemViewHolder from its inflated
 * row and clears them in unbind. Unlike the avatar in the incoming-message binding, the image here
 * is a required lookup, so the system row layout must contain iv_image as a SimpleDraweeView.
 */
package ru.belmevio.adapter.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class MessagesRecyclerAdapter$MessageSystemViewHolder_ViewBinding implements Unbinder {
  private MessagesRecyclerAdapter.MessageSystemViewHolder target;

  public MessagesRecyclerAdapter$MessageSystemViewHolder_ViewBinding(
      MessagesRecyclerAdapter.MessageSystemViewHolder target, View source) {
    this.target = target;

    target.vgBody = Utils.findRequiredViewAsType(source, R.id.vg_body, "field 'vgBody'", ViewGroup.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    MessagesRecyclerAdapter.MessageSystemViewHolder target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgBody = null;
    target.tvText = null;
    target.ivImage = null;
  }
}
