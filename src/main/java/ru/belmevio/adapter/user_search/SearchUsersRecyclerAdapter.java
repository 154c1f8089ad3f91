/*
 * Shows VK users found by a search as clickable rows, with name, avatar, online badge and a
 * divider line. addUsers wraps each user in a list item, appends it to the inherited item list and
 * announces only the inserted range. onCreateViewHolder and onBindViewHolder handle view type 1,
 * the type every item built by UserSearchItem.create carries. Clicks go to an optional listener
 * that is set through a chainable setter.
 */
package ru.belmevio.adapter.user_search;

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
import ru.belmevio.attachment.PlatformType;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.OnlineView;

public class SearchUsersRecyclerAdapter extends EmptyAwareAdapter<UserSearchItem> {

    private UserClickListener listener;

    public SearchUsersRecyclerAdapter setUserClickListener(UserClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Appends rather than replaces, so paged results can be added one batch after another; a null
     * list is rejected before anything changes.
     */
    public void addUsers(List<VKApiUser> users) {
        if (users == null) throw new IllegalArgumentException("Users cannot be null");

        // The old size is the first new position: with 10 items and 3 users, rows 10 to 12 are
        // reported as inserted.
        int start = items.size();
        List<UserSearchItem> newItems = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            UserSearchItem searchItem = UserSearchItem.create(users.get(i));
            if (searchItem != null)
                newItems.add(searchItem);
        }
        items.addAll(newItems);
        // Only the appended range is reported, so rows already on screen are not rebound.
        notifyItemRangeInserted(start, newItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new SearchUserViewHolder(inflater.inflate(R.layout.recycler_user_search, parent, false));
        }
        // Only view type 1 gets a holder here; any other type returns null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserSearchItem item = items.get(position);
        // Items of any other view type are left unbound.
        switch (item.getViewType()) {
            case 1:
                break;
            default:
                return;
        }

        SearchUserViewHolder viewHolder = (SearchUserViewHolder) holder;
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUserClick(item.getUser());
            }
        });

        VKApiUser user = item.getUser();
        viewHolder.tvName.setText(user.first_name + " " + user.last_name);
        viewHolder.vgOnline.setVisibility(user.online ? View.VISIBLE : View.GONE);
        // The platform code picks the mobile or the browser icon; the badge itself shows only when
        // the user is online.
        viewHolder.vgOnline.setOnline(PlatformType.fromCode(user.last_platform).isMobile() ? OnlineView.OnlineMode.MOBILE : OnlineView.OnlineMode.BROWSER);
        FrescoUtils.loadUrl(viewHolder.ivImage, user.photo_100);
        // The divider is hidden on the last row: with 5 items, position 4 gets INVISIBLE and
        // positions 0 to 3 get VISIBLE.
        viewHolder.vUnderline.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    class SearchUserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;
        @BindView(R.id.vg_online)
        OnlineView vgOnline;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.v_underline)
        View vUnderline;

        SearchUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface UserClickListener {
        void onUserClick(VKApiUser user);
    }

}
