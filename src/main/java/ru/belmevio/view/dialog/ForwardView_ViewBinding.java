/*
 * Binds and releases the title, description and cancel views of a ForwardView for ButterKnife. The
 * constructor looks up each id in the source view and assigns the matching field, and unbind sets
 * all three back to null.
 */
package ru.belmevio.view.dialog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class ForwardView_ViewBinding implements Unbinder {
  private ForwardView target;

  @UiThread
  public ForwardView_ViewBinding(ForwardView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong view type, naming the field in the
    // message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
  }

  @Override
  public void unbind() {
    ForwardView target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.ivCancel = null;
  }
}
