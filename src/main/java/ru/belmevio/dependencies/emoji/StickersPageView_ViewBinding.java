/*
 * Finds the rv_stickers grid and the pb_loading progress bar in a source view and assigns them to
 * StickersPageView's fields, then nulls them on unbind; unbinding twice throws
 * IllegalStateException.
 */
package ru.belmevio.dependencies.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class StickersPageView_ViewBinding implements Unbinder {
  private StickersPageView target;

  public StickersPageView_ViewBinding(StickersPageView target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view has another type, naming the field in the
    // message.
    target.rvStickers = Utils.findRequiredViewAsType(source, R.id.rv_stickers, "field 'rvStickers'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StickersPageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.rvStickers = null;
    target.pbLoading = null;
  }
}
