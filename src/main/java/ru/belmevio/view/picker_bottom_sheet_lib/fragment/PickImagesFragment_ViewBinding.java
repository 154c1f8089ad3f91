/*
 * Finds the RecyclerView by id in the given root view and stores it in the fragment's rvImages
 * field; unbind clears it. findRequiredViewAsType throws if the view is missing or has the wrong
 * type.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class PickImagesFragment_ViewBinding implements Unbinder {
  private PickImagesFragment target;

  public PickImagesFragment_ViewBinding(PickImagesFragment target, View source) {
    this.target = target;

    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PickImagesFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvImages = null;
  }
}
