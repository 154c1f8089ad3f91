/*
 * Fills a HeaderViewHolder's vgFile field from the source view. Utils.findRequiredViewAsType fails
 * when the id is missing or is not a ViewGroup. unbind nulls that field and the stored target, so
 * a repeated unbind throws IllegalStateException.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.adapter.docs;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class DocsRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private DocsRecyclerAdapter.HeaderViewHolder target;

  public DocsRecyclerAdapter$HeaderViewHolder_ViewBinding(DocsRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.vgFile = Utils.findRequiredViewAsType(source, R.id.vg_file, "field 'vgFile'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DocsRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgFile = null;
  }
}
