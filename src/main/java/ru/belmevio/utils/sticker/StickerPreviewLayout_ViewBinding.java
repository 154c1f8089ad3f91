/*
 * Binds the preview layout's image view for ButterKnife. The constructor finds iv_image in the
 * source view and assigns it to the target, and unbind clears that field.
 */
package ru.belmevio.utils.sticker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class StickerPreviewLayout_ViewBinding implements Unbinder {

  private StickerPreviewLayout target;

  public StickerPreviewLayout_ViewBinding(StickerPreviewLayout target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'",
        SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    StickerPreviewLayout target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
  }
}
