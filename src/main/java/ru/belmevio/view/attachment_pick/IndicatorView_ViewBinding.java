/*
 * Binds the background image, container and mark image of IndicatorView by id and expected type,
 * and clears them in unbind. Utils.findRequiredViewAsType fails when a view is missing or has the
 * wrong type, naming the field in its message.
 */
package ru.belmevio.view.attachment_pick;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class IndicatorView_ViewBinding implements Unbinder {
  private IndicatorView target;

  public IndicatorView_ViewBinding(IndicatorView target, View source) {
    this.target = target;

    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", TintableImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.ivMark = Utils.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", TintableImageView.class);
  }

  @Override
  public void unbind() {
    IndicatorView target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.container = null;
    target.ivMark = null;
  }
}
