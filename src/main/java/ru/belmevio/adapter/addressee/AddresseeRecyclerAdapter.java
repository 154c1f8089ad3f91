/*
 * Shows a list of VK users as tappable addressee rows. setUsers turns the users into view-type-1
 * items, replaces the adapter's items and refreshes the whole list. onCreateViewHolder inflates
 * the user row, and onBindViewHolder fills it with name, domain and photo. The bind also wires a
 * tap on the row to the listener set through setListener, which may be left unset.
 */
package ru.belmevio.adapter.addressee;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiUser;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.utils.image.FrescoUtils;

public class AddresseeRecyclerAdapter extends EmptyAwareAdapter<AddresseeItem> {

    /**
     * Optional, and read at tap time, so a listener set after the rows are bound still receives
     * their clicks.
     */
    private OnAddresseeClickListener listener;


    public interface OnAddresseeClickListener {
        void onUserClick(VKApiUser user);
    }


    public AddresseeRecyclerAdapter setListener(OnAddresseeClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Null input throws IllegalArgumentException instead of clearing the list. Given three users,
     * one of them the current user, two rows remain.
     */
    public void setUsers(List<VKApiUser> inputItems) {

        if (null != inputItems) {
            List<AddresseeItem> items = new ArrayList<>();
            AddresseeItem addresseeItem;
            // the current user is never offered as an addressee
            for (VKApiUser user : inputItems) {
                if (user.getId() != VkMessageHelper.getCurrentUserId()) {
                    addresseeItem = AddresseeItem.fromUser(user);
                    items.add(addresseeItem);
                }
            }
            this.items.setAll(items);
            // The whole item set is replaced, so a full refresh is signalled instead of ranged
            // changes.
            notifyDataSetChanged();
        } else {
            throw new IllegalArgumentException("Items cannot be null");
        }
    }


    class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image) SimpleDraweeView ivImage;
        @BindView(R.id.tv_name) TextView tvName;
        @BindView(R.id.tv_domain) TextView tvDomain;

        UserViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AddresseeItem item = items.get(position);
        if (item.getViewType() == 1) {
            UserViewHolder userHolder = (UserViewHolder) holder;
            // The click listener is set again on every bind because holders are recycled and would
            // otherwise keep the previous row's user.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onUserClick(item.getUser());
                }
            });
            VKApiUser user = item.getUser();
            // A user with first name A, last name B and domain d is shown as "A B" and "@d".
            userHolder.tvName.setText(user.first_name + " " + user.last_name);
            userHolder.tvDomain.setText("@" + user.domain);
            FrescoUtils.loadUrl(userHolder.ivImage, user.photo_100);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only view type 1 has a layout here.
        switch (viewType) {
            case 1:
                View horizontalView = inflater.inflate(R.layout.recycler_addressee_user, parent, false);
                return new UserViewHolder(horizontalView);
        }
        return null;
    }

}
