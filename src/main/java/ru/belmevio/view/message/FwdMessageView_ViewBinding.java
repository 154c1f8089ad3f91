/*
 * Connects FwdMessageView's seven @BindView fields to views found by id inside its inflated
 * layout, and clears them again on unbind.
 */
package ru.belmevio.view.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class FwdMessageView_ViewBinding implements Unbinder {
  private FwdMessageView target;

  /**
   * Each lookup must find a view of the given type. The quoted string names the field in the error
   * raised when that view is missing or of another type.
   */
  public FwdMessageView_ViewBinding(FwdMessageView target, View source) {
    this.target = target;

    target.vgPeer = Utils.findRequiredViewAsType(source, R.id.vg_peer, "field 'vgPeer'", ViewGroup.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.vgAttachments = Utils.findRequiredViewAsType(source, R.id.vg_attachments, "field 'vgAttachments'", ViewGroup.class);
    target.vgLevels = Utils.findRequiredViewAsType(source, R.id.vg_levels, "field 'vgLevels'", ViewGroup.class);
  }

  /**
   * May run only once: the target reference is cleared before the fields, so a second call hits
   * the null check and throws. After it runs, the view holds no references to its children through
   * these fields.
   */
  @Override
  public void unbind() {
    FwdMessageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgPeer = null;
    target.ivImage = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvText = null;
    target.vgAttachments = null;
    target.vgLevels = null;
  }
}
