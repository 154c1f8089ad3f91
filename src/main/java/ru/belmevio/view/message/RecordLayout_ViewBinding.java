/*
 * Connects RecordLayout's eight @BindView fields to views found by id in its inflated layout, and
 * clears them again on unbind.
 */
package ru.belmevio.view.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class RecordLayout_ViewBinding implements Unbinder {
  private RecordLayout target;

  /**
   * Every lookup is required and typed. A layout that lacks one of these ids, or holds a different
   * view class there, fails here rather than at first use, and the quoted string names the field
   * in that error.
   */
  public RecordLayout_ViewBinding(RecordLayout target, View source) {
    this.target = target;

    target.vgPanel = Utils.findRequiredViewAsType(source, R.id.vg_panel, "field 'vgPanel'", ViewGroup.class);
    target.vgCancel = Utils.findRequiredViewAsType(source, R.id.vg_cancel, "field 'vgCancel'", ViewGroup.class);
    target.ivInfo = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'ivInfo'", TintableImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.vgRecording = Utils.findRequiredViewAsType(source, R.id.vg_recording, "field 'vgRecording'", ViewGroup.class);
    target.ivRecordingPulse = Utils.findRequiredViewAsType(source, R.id.iv_recording_pulse, "field 'ivRecordingPulse'", TintableImageView.class);
    target.ivRecordingBackground = Utils.findRequiredViewAsType(source, R.id.iv_recording_background, "field 'ivRecordingBackground'", TintableImageView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", TintableImageView.class);
  }

  /**
   * May run only once: the target reference is cleared first, so a repeat call throws
   * IllegalStateException. Afterwards the layout's view fields are null, so any RecordLayout
   * method that touches those views would fail if run.
   */
  @Override
  public void unbind() {
    RecordLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgPanel = null;
    target.vgCancel = null;
    target.ivInfo = null;
    target.tvInfo = null;
    target.vgRecording = null;
    target.ivRecordingPulse = null;
    target.ivRecordingBackground = null;
    target.ivStatus = null;
  }
}
