/*
 * Binds the background, icon and caption views of IconedFlatButton by id and expected type, and
 * clears them in unbind. Utils.findRequiredViewAsType fails when a view is missing or has the
 * wrong type, naming the field in its message.
 */
package ru.belmevio.view.attachment_pick;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class IconedFlatButton_ViewBinding implements Unbinder {
  private IconedFlatButton target;

  public IconedFlatButton_ViewBinding(IconedFlatButton target, View source) {
    this.target = target;

    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", TintableImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", TintableImageView.class);
    target.tvCaption = Utils.findRequiredViewAsType(source, R.id.tv_caption, "field 'tvCaption'", TextView.class);
  }

  @Override
  public void unbind() {
    IconedFlatButton target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.ivIcon = null;
    target.tvCaption = null;
  }
}
