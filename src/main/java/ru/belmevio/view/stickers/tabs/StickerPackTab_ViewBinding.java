/*
 * Assigns StickerPackTab's ivImage from the view with id iv_image under the source view, failing
 * when it is missing or not a SimpleDraweeView; unbind clears the field and the target, and throws
 * if called twice.
 */
package ru.belmevio.view.stickers.tabs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class StickerPackTab_ViewBinding implements Unbinder {
  private StickerPackTab target;

  public StickerPackTab_ViewBinding(StickerPackTab target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    StickerPackTab target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
  }
}
