/*
 * Assigns the five view fields of GifFragment from views looked up by id under a given root, and
 * sets them back to null on unbind. The constructor fails if a view is missing or has another
 * type, and a second unbind throws IllegalStateException because target is already cleared.
 */
package ru.belmevio.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class GifFragment_ViewBinding implements Unbinder {
  private GifFragment target;

  public GifFragment_ViewBinding(GifFragment target, View source) {
    this.target = target;

    target.ivImageBackground = Utils.findRequiredViewAsType(source, R.id.iv_image_background, "field 'ivImageBackground'", SimpleDraweeView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    GifFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImageBackground = null;
    target.ivImage = null;
    target.pbProgress = null;
    target.ivClose = null;
    target.ivMenu = null;
  }
}
