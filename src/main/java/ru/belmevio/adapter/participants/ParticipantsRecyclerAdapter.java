/*
 * Shows a conversation's participants as a list. Type 2 rows hold a VK user, and an optional type
 * 1 row at the top offers an add action. Mutators edit the inherited items list and then issue the
 * matching RecyclerView notify call, so positions stay in step. onCreateViewHolder and
 * onBindViewHolder switch on the same two view types, and clicks go to one ParticipantListener,
 * which may be unset.
 */
package ru.belmevio.adapter.participants;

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
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.attachment.PlatformType;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.model.longpoll.LongpollUserStatus;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.OnlineView;
import ru.belmevio.view.TintableImageView;

public class ParticipantsRecyclerAdapter extends EmptyAwareAdapter<ParticipantItem> {
    private ParticipantListener listener;

    /**
     * A linear scan that skips non-user rows and removes only the first user with this id,
     * returning its position, or -1 when none matches. nextIndex is read before next, so position
     * is the index of the item being examined.
     */
    public int removeUser(int userId) {
        ListIterator<ParticipantItem> it = items.listIterator();
        while (it.hasNext()) {
            int position = it.nextIndex();
            ParticipantItem item = it.next();
            if (item.getViewType() != 2) continue;
            if (item.getUser().id == userId) {
                it.remove();
                notifyItemRemoved(position);
                return position;
            }
        }
        return -1;
    }

    /**
     * Appends at the end and returns the old size as the first new position. Example: 3 existing
     * rows plus 2 users inserts range 3..4 and returns 3. An empty list still sends a zero-length
     * insert.
     */
    public int addUsers(List<VKApiUser> users) {
        if (users == null) throw new IllegalArgumentException("Users cannot be null");
        int firstPosition = items.size();
        List<ParticipantItem> newItems = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            newItems.add(ParticipantItem.ofUser(users.get(i)));
        }
        items.addAll(newItems);
        notifyItemRangeInserted(firstPosition, newItems.size());
        return firstPosition;
    }

    public int addUserArray(VKApiUser... users) {
        return addUsers(Arrays.asList(users));
    }

    public ParticipantsRecyclerAdapter setListener(ParticipantListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Updates the matching user's online flag and platform in place and redraws only that row. It
     * stops at the first match, and an unknown id changes nothing.
     */
    public void updateOnline(LongpollUserStatus status) {
        ListIterator<ParticipantItem> it = items.listIterator();
        while(it.hasNext()) {
            int pos = it.nextIndex();
            ParticipantItem item = it.next();
            if (item.getViewType() != 2) continue;

            VKApiUser user = item.getUser();
            if (user.id == status.getUserId()) {
                user.online = status.isOnline();
                user.last_platform = status.getPlatform();
                notifyItemChanged(pos);
                break;
            }
        }
    }

    /**
     * Always inserts at index 0, shifting every row down by one; each call adds another button.
     */
    public int addAddButton() {
        items.add(0, ParticipantItem.ofAddButton());
        notifyItemInserted(0);
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.getContext();
        ParticipantItem item = items.get(position);

        switch (item.getViewType()) {
            case 1: // add button
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                // Listeners are set on every bind because holders are reused; each one captures
                // this row's user, so a reused holder does not report the previous user.
                addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAddClick();
                    }
                });
                break;
            case 2: // participant
                final VKApiUser user = item.getUser();
                ParticipantViewHolder viewHolder = (ParticipantViewHolder) holder;
                viewHolder.tvName.setText(user.first_name + " " + user.last_name);
                viewHolder.vgOnline.setVisibility(user.online ? View.VISIBLE : View.GONE);
                // The mode follows the platform code, MOBILE for mobile platforms and BROWSER
                // otherwise, and it is set even while the indicator is hidden.
                viewHolder.vgOnline.setOnline(PlatformType.fromCode(user.last_platform).isMobile() ? OnlineView.OnlineMode.MOBILE : OnlineView.OnlineMode.BROWSER);
                FrescoUtils.loadUrl(viewHolder.ivImage, user.photo_100);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onItemClick(user);
                    }
                });
                // The remove control shows only when invited_by equals the current user's id, but
                // its click listener is attached either way.
                viewHolder.ivRemove.setVisibility(user.invited_by == VkMessageHelper.getCurrentUserId() ? View.VISIBLE : View.GONE);
                viewHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onRemoveClick(user.id);
                    }
                });

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new AddViewHolder(inflater.inflate(R.layout.recycler_participant_add, parent, false));
            case 2:
                return new ParticipantViewHolder(inflater.inflate(R.layout.recycler_participant_item, parent, false));

        }
        // Any view type other than 1 or 2 yields null.
        return null;
    }

    class ParticipantViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;
        @BindView(R.id.vg_online)
        OnlineView vgOnline;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_remove)
        TintableImageView ivRemove;

        ParticipantViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        AddViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for the add row, a tap on a participant, and the remove control, which passes that
     * user's id.
     */
    public interface ParticipantListener {
        void onAddClick();
        void onItemClick(VKApiUser user);
        void onRemoveClick(int userId);
    }
}
