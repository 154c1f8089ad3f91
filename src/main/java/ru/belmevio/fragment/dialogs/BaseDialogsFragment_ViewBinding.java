/*
 * Binds the refresh layout and the dialog list of BaseDialogsFragment by id from the given root
 * view, and fails if either is missing or of another type. unbind nulls both fields. A second
 * unbind throws IllegalStateException.
 */
package ru.belmevio.fragment.dialogs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class BaseDialogsFragment_ViewBinding implements Unbinder {
  private BaseDialogsFragment target;

  public BaseDialogsFragment_ViewBinding(BaseDialogsFragment target, View source) {
    this.target = target;

    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rvDialogs = Utils.findRequiredViewAsType(source, R.id.rv_dialogs, "field 'rvDialogs'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseDialogsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind is detected by the check above.
    this.target = null;

    target.srlRefresh = null;
    target.rvDialogs = null;
  }
}
