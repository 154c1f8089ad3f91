/*
 * Fills the header holder's camera and gallery groups from its inflated view, and unbind later
 * drops those references. unbind works once: it clears its own target first, so a second call
 * throws IllegalStateException.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.adapter.images;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class ImagesRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ImagesRecyclerAdapter.HeaderViewHolder target;

  public ImagesRecyclerAdapter$HeaderViewHolder_ViewBinding(ImagesRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails, with the quoted field name in the error, if the id is absent or the view
    // is not a ViewGroup.
    target.vgCamera = Utils.findRequiredViewAsType(source, R.id.vg_camera, "field 'vgCamera'", ViewGroup.class);
    target.vgGallery = Utils.findRequiredViewAsType(source, R.id.vg_gallery, "field 'vgGallery'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ImagesRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgCamera = null;
    target.vgGallery = null;
  }
}
