/*
 * Assigns the overlay's three bound views by id when ButterKnife.bind runs, and nulls them again
 * on unbind. A lookup throws if its view is missing or of the wrong type.
 */
package ru.belmevio.view.fresco;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class UrlGalleryOverlay_ViewBinding implements Unbinder {
  private UrlGalleryOverlay target;

  public UrlGalleryOverlay_ViewBinding(UrlGalleryOverlay target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    UrlGalleryOverlay target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTitle = null;
    target.ivMenu = null;
  }
}
