/*
 * Binds the search row holder's avatar, title and underline views by id, so each lookup fails when
 * a view is missing. unbind nulls all three fields and throws if it runs a second time.
 */
package ru.belmevio.adapter.dialog_search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class SearchDialogsRecyclerAdapter$SearchDialogViewHolder_ViewBinding implements Unbinder {
  private SearchDialogsRecyclerAdapter.SearchDialogViewHolder target;

  public SearchDialogsRecyclerAdapter$SearchDialogViewHolder_ViewBinding(SearchDialogsRecyclerAdapter.SearchDialogViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The underline is only shown or hidden, so it is looked up as a plain View with no type
    // check.
    target.vUnderline = Utils.findRequiredView(source, R.id.v_underline, "field 'vUnderline'");
  }

  @Override
  public void unbind() {
    SearchDialogsRecyclerAdapter.SearchDialogViewHolder target = this.target;
    // target is cleared on the first unbind, so a repeat call throws instead of clearing fields
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvTitle = null;
    target.vUnderline = null;
  }
}
