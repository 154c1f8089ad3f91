/*
 * Assigns a StickerCategoryView's container and title fields from views found under a source view,
 * and can clear them again. ButterKnife.bind(this) in the view's constructor creates it;
 * findRequiredViewAsType fails when an id is absent or has another type.
 */
package ru.belmevio.view.stickers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class StickerCategoryView_ViewBinding implements Unbinder {
  private StickerCategoryView target;

  public StickerCategoryView_ViewBinding(StickerCategoryView target, View source) {
    this.target = target;

    target.vgContainer = Utils.findRequiredViewAsType(source, R.id.vg_container, "field 'vgContainer'", ViewGroup.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    StickerCategoryView target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgContainer = null;
    target.tvTitle = null;
  }
}
