/*
 * Binds the background row holder's image view and selection mark by id, so each lookup fails when
 * the view is missing or has the wrong type. unbind clears both fields again and can run once per
 * binding.
 */
package ru.belmevio.adapter.background;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class BackgroundsRecyclerAdapter$BackgroundViewHolder_ViewBinding implements Unbinder {
  private BackgroundsRecyclerAdapter.BackgroundViewHolder target;

  public BackgroundsRecyclerAdapter$BackgroundViewHolder_ViewBinding(BackgroundsRecyclerAdapter.BackgroundViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    BackgroundsRecyclerAdapter.BackgroundViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing fields
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.ivSelected = null;
  }
}
