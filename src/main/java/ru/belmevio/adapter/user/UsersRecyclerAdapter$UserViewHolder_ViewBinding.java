/*
 * Fills the four views of a user row: avatar, online indicator, name and underline. The underline
 * is looked up with findRequiredView as a plain View, because the adapter only changes its
 * visibility, while the other three are checked against their classes. unbind nulls all four
 * fields and throws if called a second time.
 */
package ru.belmevio.adapter.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.OnlineView;

public class UsersRecyclerAdapter$UserViewHolder_ViewBinding implements Unbinder {
    private UsersRecyclerAdapter.UserViewHolder target;

    public UsersRecyclerAdapter$UserViewHolder_ViewBinding(UsersRecyclerAdapter.UserViewHolder target, View source) {
        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.vgOnline = Utils.findRequiredViewAsType(source, R.id.vg_online, "field 'vgOnline'", OnlineView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.vUnderline = Utils.findRequiredView(source, R.id.v_underline, "field 'vUnderline'");
    }

    @Override
    public void unbind() {
        UsersRecyclerAdapter.UserViewHolder target = this.target;
        // target is cleared before the fields, so a repeated call reaches the throw instead of
        // writing to a released holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.vgOnline = null;
        target.tvName = null;
        target.vUnderline = null;
    }
}
