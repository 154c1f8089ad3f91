/*
 * Links a favorite-user row holder to its views. The constructor finds the avatar, online
 * indicator and name views in the row by id and stores them in the holder's fields. unbind clears
 * those fields again.
 */
package ru.belmevio.adapter.user_favorite;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.OnlineView;

public class FavoriteUsersRecyclerAdapter$FavoriteUserViewHolder_ViewBinding implements Unbinder {
  private FavoriteUsersRecyclerAdapter.FavoriteUserViewHolder target;

  public FavoriteUsersRecyclerAdapter$FavoriteUserViewHolder_ViewBinding(FavoriteUsersRecyclerAdapter.FavoriteUserViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has another type; the
    // quoted text names the field in that error.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.vgOnline = Utils.findRequiredViewAsType(source, R.id.vg_online, "field 'vgOnline'", OnlineView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoriteUsersRecyclerAdapter.FavoriteUserViewHolder target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.vgOnline = null;
    target.tvName = null;
  }
}
