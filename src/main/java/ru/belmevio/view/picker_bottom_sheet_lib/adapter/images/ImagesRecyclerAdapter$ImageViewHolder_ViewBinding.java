/*
 * Finds the image row's container, drawee and selection indicator in its inflated view and stores
 * them on the holder, and unbind nulls them again. unbind may run only once, because it clears its
 * own target first and throws on a repeat.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.adapter.images;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.attachment_pick.IndicatorView;

public class ImagesRecyclerAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private ImagesRecyclerAdapter.ImageViewHolder target;

  public ImagesRecyclerAdapter$ImageViewHolder_ViewBinding(ImagesRecyclerAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another class, stops binding with an
    // error naming the field.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", IndicatorView.class);
  }

  @Override
  public void unbind() {
    ImagesRecyclerAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.ivImage = null;
    target.indicator = null;
  }
}
