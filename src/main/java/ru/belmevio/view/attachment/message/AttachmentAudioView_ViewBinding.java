/*
 * Connects the four annotated fields of AttachmentAudioView to views found by id inside the given
 * source view, and clears them again on unbind. Each lookup throws with a message naming the field
 * when the id is absent or the view has another type, so a broken layout fails at bind time.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentAudioView_ViewBinding implements Unbinder {
  private AttachmentAudioView target;

  public AttachmentAudioView_ViewBinding(AttachmentAudioView target, View source) {
    this.target = target;

    target.vgPlay = Utils.findRequiredViewAsType(source, R.id.vg_play, "field 'vgPlay'", ViewGroup.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentAudioView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgPlay = null;
    target.tvArtist = null;
    target.tvTitle = null;
    target.tvTime = null;
  }
}
