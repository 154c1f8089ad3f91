/*
 * Shows users as selectable rows and tracks which user ids are picked. addUsers appends users and
 * skips any whose id is in excludedIds. onBindViewHolder draws each row from the shared
 * selectedIds set. A tap toggles the set, reports the new count to the SelectionListener and
 * rebinds the row. The items list comes from EmptyAwareAdapter, and getSelectedIds hands out the
 * result.
 */
package ru.belmevio.adapter.user_pick;

import android.content.Context;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.ThemeUtils;

public class PickUsersRecyclerAdapter extends EmptyAwareAdapter<PickUserItem> {

    private SelectionListener selectionListener;

    /**
     * Selection is kept by user id, not by row position, so it survives inserts and rebinding and
     * can't hold the same user twice.
     */
    private Set<Integer> selectedIds = new HashSet<>();
    /**
     * Null means addUsers filters nothing.
     */
    private List<Integer> excludedIds = null;

    public PickUsersRecyclerAdapter setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    public void addUsers(List<VKApiUser> users) {
        if (users == null) {
            throw new IllegalArgumentException("Users cannot be null");
        }

        // Taken before appending. The local list declared next shadows the inherited items field,
        // which is reached as this.items.
        final int initialSize = items.size();
        List<PickUserItem> items = new ArrayList<>();

        for (int i = 0; i < users.size(); i++) {
            PickUserItem item;
            if (excludedIds != null && excludedIds.contains(users.get(i).getId())) {
                continue;
            } else {
                item = PickUserItem.create(users.get(i));
                if (item == null) continue;
            }
            items.add(item);
        }

        this.items.addAll(items);
        notifyItemRangeInserted(initialSize, items.size());
        // Announces only the new range, starting at the old size. Example: 3 rows plus 2 added
        // means an insert at 3 with count 2, then row 2 is rebound so its underline, hidden while
        // it was last, shows again.
        if (initialSize > 0 && !items.isEmpty()) {
            notifyItemChanged(initialSize - 1);
        }
    }

    public List<Integer> getSelectedIds() {
        // Returns a copy so callers can't change the selection; the order follows the HashSet and
        // is not fixed.
        return new ArrayList<>(selectedIds);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final PickUserItem item = items.get(position);
        // Rows of any other view type are left as they are.
        if (item.getViewType() != 1) return;

        final PickUserViewHolder viewHolder = (PickUserViewHolder) holder;
        final VKApiUser user = item.getUser();

        // The listener reads selectedIds at tap time, so it always toggles the current state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!item.isDisabled()) {
                    if (selectedIds.contains(user.getId())) {
                        selectedIds.remove(user.getId());
                    } else {
                        selectedIds.add(user.getId());
                    }

                    if (selectionListener != null) {
                        selectionListener.onSelectionCountChanged(selectedIds.size());
                    }
                    // getAdapterPosition gives the row's current place, which may differ from the
                    // position it was bound at after later inserts.
                    notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }
        });

        FrescoUtils.loadUrl(viewHolder.ivImage, user.photo_100);
        viewHolder.tvName.setText(user.first_name + " " + user.last_name);

        if (selectedIds.contains(user.getId())) {
            viewHolder.vgSelected.setVisibility(View.VISIBLE);
            // The selected background color is resolved from the current theme attribute.
            viewHolder.vgContainer.setBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.colorMessageSelectedBackground, context));
        } else {
            viewHolder.vgSelected.setVisibility(View.GONE);
            viewHolder.vgContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        // INVISIBLE keeps the underline's space, so the last row keeps the same height as the
        // others.
        viewHolder.vUnderline.setVisibility((position == items.size() - 1) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only view type 1 gets a holder.
        switch (viewType) {
            case 1:
                return new PickUserViewHolder(inflater.inflate(R.layout.recycler_user_pick, parent, false));
        }
        return null;
    }

    class PickUserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vg_container) ViewGroup vgContainer;
        @BindView(R.id.iv_image) SimpleDraweeView ivImage;
        @BindView(R.id.tv_name) TextView tvName;
        @BindView(R.id.vg_selected) ViewGroup vgSelected;
        @BindView(R.id.v_underline) View vUnderline;

        PickUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called after every toggle with the size of the whole selection, not with the id that
     * changed.
     */
    public interface SelectionListener {
        void onSelectionCountChanged(int selectionCount);
    }
}
