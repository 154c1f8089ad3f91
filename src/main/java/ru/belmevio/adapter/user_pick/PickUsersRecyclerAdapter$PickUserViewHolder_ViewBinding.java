/*
 * Links a pick-user row holder to its views. The constructor finds the row container, avatar,
 * name, selection mark and underline by id and stores them in the holder. unbind clears them again
 * and may run only once.
 */
package ru.belmevio.adapter.user_pick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class PickUsersRecyclerAdapter$PickUserViewHolder_ViewBinding implements Unbinder {
  private PickUsersRecyclerAdapter.PickUserViewHolder target;

  public PickUsersRecyclerAdapter$PickUserViewHolder_ViewBinding(PickUsersRecyclerAdapter.PickUserViewHolder target, View source) {
    this.target = target;

    target.vgContainer = Utils.findRequiredViewAsType(source, R.id.vg_container, "field 'vgContainer'", ViewGroup.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.vgSelected = Utils.findRequiredViewAsType(source, R.id.vg_selected, "field 'vgSelected'", ViewGroup.class);
    // The underline is a plain View, so it is looked up without a type check or cast.
    target.vUnderline = Utils.findRequiredView(source, R.id.v_underline, "field 'vUnderline'");
  }

  @Override
  public void unbind() {
    PickUsersRecyclerAdapter.PickUserViewHolder target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgContainer = null;
    target.ivImage = null;
    target.tvName = null;
    target.vgSelected = null;
    target.vUnderline = null;
  }
}
