/*
 * Finds the docs RecyclerView in the fragment's view and assigns it to rvDocs, and unbind nulls it
 * again. Because unbind clears its target first, a second call throws IllegalStateException.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class PickDocsFragment_ViewBinding implements Unbinder {
  private PickDocsFragment target;

  public PickDocsFragment_ViewBinding(PickDocsFragment target, View source) {
    this.target = target;

    target.rvDocs = Utils.findRequiredViewAsType(source, R.id.rv_docs, "field 'rvDocs'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PickDocsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDocs = null;
  }
}
