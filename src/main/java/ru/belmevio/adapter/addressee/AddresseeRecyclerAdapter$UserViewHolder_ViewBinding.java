/*
 * Binds the image, name and domain views of an addressee row holder by id, and clears them again
 * on unbind.
 */
package ru.belmevio.adapter.addressee;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AddresseeRecyclerAdapter$UserViewHolder_ViewBinding implements Unbinder {
    private AddresseeRecyclerAdapter.UserViewHolder holder;

    public AddresseeRecyclerAdapter$UserViewHolder_ViewBinding(AddresseeRecyclerAdapter.UserViewHolder holder, View source) {
        this.holder = holder;
        // Each lookup throws if the layout lacks the id or the view has a different type, so the
        // row layout must contain all three views.
        holder.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        holder.tvDomain = Utils.findRequiredViewAsType(source, R.id.tv_domain, "field 'tvDomain'", TextView.class);
    }

    @Override
    public void unbind() {
        AddresseeRecyclerAdapter.UserViewHolder holder = this.holder;
        // A second unbind finds the holder reference already cleared and throws.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.ivImage = null;
        holder.tvName = null;
        holder.tvDomain = null;
    }
}
