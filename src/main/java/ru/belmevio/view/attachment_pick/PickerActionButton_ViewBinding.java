/*
 * Binds the cancel group, attach group and count text of PickerActionButton by id and expected
 * type, and clears them in unbind. Utils.findRequiredViewAsType fails when a view is missing or
 * has the wrong type, naming the field in its message.
 */
package ru.belmevio.view.attachment_pick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class PickerActionButton_ViewBinding implements Unbinder {
  private PickerActionButton target;

  public PickerActionButton_ViewBinding(PickerActionButton target, View source) {
    this.target = target;

    target.vgCancel = Utils.findRequiredViewAsType(source, R.id.vg_cancel, "field 'vgCancel'", ViewGroup.class);
    target.vgAttach = Utils.findRequiredViewAsType(source, R.id.vg_attach, "field 'vgAttach'", ViewGroup.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    PickerActionButton target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgCancel = null;
    target.vgAttach = null;
    target.tvCount = null;
  }
}
