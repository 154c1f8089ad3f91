/*
 * Binds the views of a dialog screen's layout into the fields of a BaseDialogFragment, and clears
 * them again later. The constructor looks up each id in the given root view and assigns the
 * result, cast to the expected class, to the matching field of the target. unbind nulls the same
 * fields and drops the target reference. Calls must come in that order: construction fills the
 * fields, one unbind clears them, and a second unbind throws.
 */
package ru.belmevio.fragment.dialog;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.ExtendedFloatingActionButton;
import ru.belmevio.view.TintableImageView;
import ru.belmevio.view.dialog.AttachmentsLayout;
import ru.belmevio.view.message.MessageEditText;
import ru.belmevio.view.message.RecordLayout;
import ru.belmevio.view.message.SendButton;
import ru.belmevio.view.message.TypingView;

/**
 * Implements Unbinder so the fragment can keep this object and release all its view references
 * with a single unbind call.
 */
public class BaseDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value means the bindings were already
   * cleared.
   */
  private BaseDialogFragment target;

  /**
   * Every lookup is required: Utils.findRequiredViewAsType fails if the id is missing from source
   * or the view is not of the given class. The quoted field description names the field in that
   * failure, so every id listed here must exist in the layout with a compatible view type.
   */
  public BaseDialogFragment_ViewBinding(BaseDialogFragment target, View source) {
    this.target = target;

    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);
    target.vgTitle = Utils.findRequiredViewAsType(source, R.id.vg_title, "field 'vgTitle'", ViewGroup.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.ivChat = Utils.findRequiredViewAsType(source, R.id.iv_chat, "field 'ivChat'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vgDescription = Utils.findRequiredViewAsType(source, R.id.vg_description, "field 'vgDescription'", ViewGroup.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", TintableImageView.class);
    target.vgTyping = Utils.findRequiredViewAsType(source, R.id.vg_typing, "field 'vgTyping'", TypingView.class);
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
    target.ivSpy = Utils.findRequiredViewAsType(source, R.id.iv_spy, "field 'ivSpy'", ImageView.class);
    target.ivForeground = Utils.findRequiredViewAsType(source, R.id.iv_foreground, "field 'ivForeground'", SimpleDraweeView.class);
    target.rvMessages = Utils.findRequiredViewAsType(source, R.id.rv_messages, "field 'rvMessages'", RecyclerView.class);
    target.vgMessages = Utils.findRequiredViewAsType(source, R.id.vg_messages, "field 'vgMessages'", ViewGroup.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.vgError = Utils.findRequiredViewAsType(source, R.id.vg_error, "field 'vgError'", ViewGroup.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.cvMessage = Utils.findRequiredViewAsType(source, R.id.cv_message, "field 'cvMessage'", ViewGroup.class);
    target.vgAttachments = Utils.findRequiredViewAsType(source, R.id.vg_attachments, "field 'vgAttachments'", AttachmentsLayout.class);
    target.vgMessage = Utils.findRequiredViewAsType(source, R.id.vg_message, "field 'vgMessage'", ViewGroup.class);
    target.edMessage = Utils.findRequiredViewAsType(source, R.id.ed_message, "field 'edMessage'", MessageEditText.class);
    target.ivAttachment = Utils.findRequiredViewAsType(source, R.id.iv_attachment, "field 'ivAttachment'", TintableImageView.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", TintableImageView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", SendButton.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", ExtendedFloatingActionButton.class);
    // The field name differs from the layout id here (vg_record), and the error description uses
    // the field name.
    target.recordLayout = Utils.findRequiredViewAsType(source, R.id.vg_record, "field 'recordLayout'", RecordLayout.class);
  }

  @Override
  public void unbind() {
    // The reference is copied into a local before this.target is cleared, so the assignments below
    // can still reach the fragment.
    BaseDialogFragment target = this.target;
    // A second unbind, or an unbind after the target was never set, fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field on the fragment is null, so any fragment code that
    // touches these views after unbind must expect null.
    target.clRoot = null;
    target.toolbar = null;
    target.vgBack = null;
    target.vgTitle = null;
    target.ivImage = null;
    target.ivChat = null;
    target.tvTitle = null;
    target.vgDescription = null;
    target.tvDescription = null;
    target.ivPhone = null;
    target.vgTyping = null;
    target.ivMute = null;
    target.ivSpy = null;
    target.ivForeground = null;
    target.rvMessages = null;
    target.vgMessages = null;
    target.tvEmpty = null;
    target.vgError = null;
    target.tvError = null;
    target.cvMessage = null;
    target.vgAttachments = null;
    target.vgMessage = null;
    target.edMessage = null;
    target.ivAttachment = null;
    target.ivEmoji = null;
    target.btnSend = null;
    target.fab = null;
    target.recordLayout = null;
  }
}
