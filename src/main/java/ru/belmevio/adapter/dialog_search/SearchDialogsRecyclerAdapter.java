/*
 * Lists dialog search results as users, chats or communities in a single row layout, passing taps
 * to an optional listener through the matching callback. addDialogs appends converted results and
 * tells the view which range was inserted. onBindViewHolder fills the title and avatar for each
 * kind and hides the underline on the last row.
 */
package ru.belmevio.adapter.dialog_search;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiChat;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VkApiDialogSearch;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.utils.image.FrescoUtils;

public class SearchDialogsRecyclerAdapter extends EmptyAwareAdapter<DialogSearchItem> {

    private OnDialogSearchClickListener listener;

    public interface OnDialogSearchClickListener {

        void onUserClick(VKApiUser user);

        void onChatClick(VKApiChat chat);

        void onCommunityClick(VKApiCommunity community);
    }

    /**
     * Appends results in order and returns the item count from before the call, which is where the
     * new items start. For example, with 10 items present and 5 results of which 1 has no user,
     * chat or community, 4 items go in at positions 10 to 13 and the method returns 10.
     */
    public int addDialogs(List<VkApiDialogSearch> dialogs) {
        if (dialogs == null)
            throw new IllegalArgumentException("Dialogs cannot be null");
        int cachedItemCount = items.size();
        List<DialogSearchItem> listNew = new ArrayList<>();
        for (int i = 0; i < dialogs.size(); i++) {
            DialogSearchItem item = DialogSearchItem.fromSearch(dialogs.get(i));
            if (item != null)
                listNew.add(item);
        }
        items.addAll(listNew);
        // Only the appended range is announced, so rows that are already on screen are not
        // rebound.
        notifyItemRangeInserted(cachedItemCount, listNew.size());
        return cachedItemCount;
    }

    public SearchDialogsRecyclerAdapter setOnDialogSearchClickListener(OnDialogSearchClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.getContext();
        DialogSearchItem item = items.get(position);
        switch (item.getViewType()) {
            case DialogSearchItem.ITEM_USER: {
                final SearchDialogViewHolder viewHolder = (SearchDialogViewHolder) holder;
                final VKApiUser user = item.getUser();
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onUserClick(user);
                    }
                });
                // The title is the first and last name joined by a space.
                viewHolder.tvTitle.setText(user.first_name + " " + user.last_name);
                // With no photo URL the avatar is cleared, so a recycled view does not keep the
                // previous row's picture.
                if (!TextUtils.isEmpty(user.photo_100))
                    FrescoUtils.loadUrl(viewHolder.ivImage, user.photo_100);
                else
                    FrescoUtils.resetView(viewHolder.ivImage);
                // The underline is hidden only on the last row, and INVISIBLE keeps the row's
                // height the same as the others.
                viewHolder.vUnderline.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                break;
            }
            case DialogSearchItem.ITEM_CHAT: {
                final SearchDialogViewHolder viewHolder = (SearchDialogViewHolder) holder;
                final VKApiChat chat = item.getChat();
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onChatClick(chat);
                    }
                });
                viewHolder.tvTitle.setText(chat.title);
                if (!TextUtils.isEmpty(chat.photo_100))
                    FrescoUtils.loadUrl(viewHolder.ivImage, chat.photo_100);
                else
                    FrescoUtils.loadResourceWithPlaceholder(viewHolder.ivImage, R.drawable.chat);
                viewHolder.vUnderline.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                break;
            }
            case DialogSearchItem.ITEM_COMMUNITY: {
                final SearchDialogViewHolder viewHolder = (SearchDialogViewHolder) holder;
                final VKApiCommunity community = item.getCommunity();
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onCommunityClick(community);
                    }
                });
                // Communities are titled by their name, chats by their title, and users by their
                // full name.
                viewHolder.tvTitle.setText(community.name);
                if (!TextUtils.isEmpty(community.photo_100))
                    FrescoUtils.loadUrl(viewHolder.ivImage, community.photo_100);
                else
                    FrescoUtils.resetView(viewHolder.ivImage);
                viewHolder.vUnderline.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // All three kinds share one layout and holder; they differ only in how onBindViewHolder
        // fills them. Any other view type returns null.
        switch (viewType) {
            case DialogSearchItem.ITEM_USER:
            case DialogSearchItem.ITEM_CHAT:
            case DialogSearchItem.ITEM_COMMUNITY:
                return new SearchDialogViewHolder(inflater.inflate(R.layout.recycler_dialog_search, parent, false));
        }
        return null;
    }

    /**
     * Holds the avatar, title and underline views, bound by ButterKnife when the holder is
     * created.
     */
    class SearchDialogViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image) SimpleDraweeView ivImage;
        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.v_underline) View vUnderline;

        SearchDialogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
