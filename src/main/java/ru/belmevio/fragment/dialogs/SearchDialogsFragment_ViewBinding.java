/*
 * Binds the result list, the search field and the progress bar of SearchDialogsFragment by id from
 * the given root view. It fails if any of them is missing or of another type. unbind nulls all
 * three fields and throws IllegalStateException when called again, because the first call clears
 * target.
 */
package ru.belmevio.fragment.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class SearchDialogsFragment_ViewBinding implements Unbinder {
  private SearchDialogsFragment target;

  public SearchDialogsFragment_ViewBinding(SearchDialogsFragment target, View source) {
    this.target = target;

    target.rvDialogs = Utils.findRequiredViewAsType(source, R.id.rv_dialogs, "field 'rvDialogs'", RecyclerView.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SearchDialogsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDialogs = null;
    target.edSearch = null;
    target.pbLoading = null;
  }
}
