/*
 * Wires the three child views of an AttachmentDocVoiceView to its fields and later clears them;
 * the constructor needs the view's layout already inflated, and unbind may be called only once.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.PlayButton;

public class AttachmentDocVoiceView_ViewBinding implements Unbinder {
  private AttachmentDocVoiceView target;

  public AttachmentDocVoiceView_ViewBinding(AttachmentDocVoiceView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent or the
    // view has another type.
    target.vgPlay = Utils.findRequiredViewAsType(source, R.id.vg_play, "field 'vgPlay'", PlayButton.class);
    target.vgVaweform = Utils.findRequiredViewAsType(source, R.id.vg_waveform, "field 'vgVaweform'", FrameLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentDocVoiceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgPlay = null;
    target.vgVaweform = null;
    target.tvTime = null;
  }
}
