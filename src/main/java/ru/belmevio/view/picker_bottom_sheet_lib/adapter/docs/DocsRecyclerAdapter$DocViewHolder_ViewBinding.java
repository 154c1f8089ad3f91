/*
 * Fills a DocViewHolder's container and indicator fields from the source view.
 * Utils.findRequiredViewAsType fails when either id is missing or is not of the expected type.
 * unbind nulls both fields and the stored target. Because the target is cleared, a second unbind
 * throws IllegalStateException instead of silently passing.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.adapter.docs;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.attachment_pick.IndicatorView;

public class DocsRecyclerAdapter$DocViewHolder_ViewBinding implements Unbinder {
  private DocsRecyclerAdapter.DocViewHolder target;

  public DocsRecyclerAdapter$DocViewHolder_ViewBinding(DocsRecyclerAdapter.DocViewHolder target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", IndicatorView.class);
  }

  @Override
  public void unbind() {
    DocsRecyclerAdapter.DocViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.indicator = null;
  }
}
