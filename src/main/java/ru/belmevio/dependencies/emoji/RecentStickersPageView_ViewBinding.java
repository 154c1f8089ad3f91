/*
 * Finds rv_recent_stickers and pb_loading in a source view and assigns them to
 * RecentStickersPageView's fields. unbind nulls both and throws IllegalStateException if called
 * again.
 */
package ru.belmevio.dependencies.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class RecentStickersPageView_ViewBinding implements Unbinder {
  private RecentStickersPageView target;

  public RecentStickersPageView_ViewBinding(RecentStickersPageView target, View source) {
    this.target = target;

    // A lookup fails when its id is absent or the view type differs, with the field name in the
    // message.
    target.rvRecentStickers = Utils.findRequiredViewAsType(source, R.id.rv_recent_stickers, "field 'rvRecentStickers'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RecentStickersPageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that a second unbind hits the check above.
    this.target = null;

    target.rvRecentStickers = null;
    target.pbLoading = null;
  }
}
