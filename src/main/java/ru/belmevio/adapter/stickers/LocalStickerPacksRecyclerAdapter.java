/*
 * Shows the user's local sticker packs as a RecyclerView list that mixes pack rows (type 1),
 * disabled pack rows (type 2) and dividers (type 16). The list lives in the items field inherited
 * from EmptyAwareAdapter: addPacks appends, removePack deletes by pack id, and canMove, called
 * through ItemActionListener, reorders rows during a drag. While reordering, it keeps each
 * position's state value fixed by exchanging states between neighbours and reports each exchange
 * to the PackSwapListener. Row taps and remove taps go to the PackActionListener, which is read at
 * click time.
 */
package ru.belmevio.adapter.stickers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.ItemActionListener;
import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.utils.image.FrescoUtils;

public class LocalStickerPacksRecyclerAdapter extends EmptyAwareAdapter<LocalStickerPackItem> implements ItemActionListener {

    /**
     * Receives taps on a pack row and on its remove control.
     */
    private PackActionListener actionListener;
    /**
     * Told about every pair of packs whose states were exchanged during a drag.
     */
    private PackSwapListener swapListener;

    /**
     * Called right after two adjacent items were exchanged; swapping their states back leaves each
     * state value at the same list index. Nothing happens when either side is a row of another
     * type, so states never move across such rows.
     */
    private void swapPacks(int fromPosition, int toPosition) {
        LocalStickerPackItem fromItem = items.get(fromPosition);
        LocalStickerPackItem toItem = items.get(toPosition);
        if (fromItem.getViewType() == 1 && toItem.getViewType() == 1) {
            LocalStickerPack fromPack = fromItem.getLocalPack();
            LocalStickerPack toPack = toItem.getLocalPack();

            int stateFrom = fromPack.getState();
            fromPack.setState(toPack.getState());
            toPack.setState(stateFrom);

            if (swapListener != null) {
                // Fires once per adjacent exchange, so a move across three rows calls the listener
                // three times.
                swapListener.onPacksSwapped(fromPack, toPack);
            }
        }
    }

    /**
     * Removes only the first type 1 row whose pack id equals packId and returns its former index,
     * or -1 when none matches; rows of other types are never compared.
     */
    public int removePack(String packId) {
        ListIterator<LocalStickerPackItem> iterator = items.listIterator();
        while (iterator.hasNext()) {
            // nextIndex is read before next, so position is the index of the item about to be
            // returned.
            int position = iterator.nextIndex();
            LocalStickerPackItem item = iterator.next();
            if (item.getViewType() == 1) {
                if (item.getLocalPack().getStickerPack().getPackId().equals(packId)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the list is being scanned.
                    iterator.remove();
                    notifyItemRemoved(position);
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * Each LocalStickerPack becomes an item through LocalStickerPackItem.of and is appended at the
     * old end; the returned start index equals the size before the call, also when packs is null
     * and nothing is added.
     */
    public int addPacks(List<LocalStickerPack> packs) {
        int position = items.size();
        if (packs != null) {
            List<LocalStickerPackItem> stickerPackItems = new ArrayList<>();
            for (int i = 0; i < packs.size(); i++) {
                stickerPackItems.add(LocalStickerPackItem.of(packs.get(i)));
            }
            items.addAll(stickerPackItems);
            notifyItemRangeInserted(position, stickerPackItems.size());
        }
        return position;
    }

    public LocalStickerPacksRecyclerAdapter setActionListener(PackActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    public LocalStickerPacksRecyclerAdapter setSwapListener(PackSwapListener swapListener) {
        this.swapListener = swapListener;
        return this;
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Performs the move itself rather than only checking it. When the target row is type 1, the
     * list is reordered, the view is notified and true is returned; any other target type leaves
     * everything unchanged and returns false. The source row's type is not checked.
     */
    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        if (items.get(toPosition).getViewType() == 1) {
            if (fromPosition < toPosition) {
                // Moving down walks adjacent swaps: from 2 to 5, the dragged item passes 3 and 4
                // and lands at 5, while those rows shift up one place. If A at 2 had state s2 and
                // B at 3 had s3, after the first step B is at 2 and A at 3, and swapPacks gives B
                // s2 and A s3.
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                    // Each step exchanges the states too, so they stay in list order.
                    swapPacks(i, i + 1);
                }
            } else {
                // Moving up mirrors this with swaps toward lower indexes, running from
                // fromPosition down to toPosition + 1.
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                    swapPacks(i, i - 1);
                }
            }
            // One notifyItemMoved covers the whole run of swaps, since the net effect is a single
            // item moving from fromPosition to toPosition.
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public boolean canSelect(int position) {
        // Every position accepts selection, including dividers.
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        LocalStickerPackItem item = items.get(position);
        switch (item.getViewType()) {
            case 1: {
                final LocalStickerPack localPack = item.getLocalPack();
                StickerPack pack = localPack.getStickerPack();
                LocalStickerPackViewHolder vh = (LocalStickerPackViewHolder) holder;
                vh.tvTitle.setText(pack.getTitle());
                // The count both selects the plural form from R.plurals.sticker_plurals and fills
                // its placeholder, so 1 and 5 can yield different wordings.
                vh.tvDescription.setText(context.getResources().getQuantityString(R.plurals.sticker_plurals,
                        pack.getCount(), pack.getCount()));
                FrescoUtils.loadUrlWithPlaceholder(vh.ivImage, pack.getThumb(), false);
                // Both listeners are replaced on each bind and capture this pack, so a recycled
                // holder reports the pack it currently shows.
                vh.vgRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onPackRemoved(localPack);
                        }
                    }
                });
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onPackSelected(localPack);
                        }
                    }
                });
                break;
            }
            // Divider rows use the item's count as a section code: 1 and 2 pick the active and
            // disabled headings, and any other value blanks the title so a recycled divider shows
            // no stale heading.
            case 16: {
                int count = item.getCount();
                DividerViewHolder vh = (DividerViewHolder) holder;
                switch (count) {
                    case 1:
                        vh.tvTitle.setText(R.string.active_sticker_packs);
                        break;
                    case 2:
                        vh.tvTitle.setText(R.string.disabled_sticker_packs);
                        break;
                    default:
                        vh.tvTitle.setText("");
                        break;
                }
                break;
            }
            // Disabled rows get no data or listeners here and keep the content of their inflated
            // layout.
            case 2: {
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types must match those returned by the items, since onBindViewHolder casts the holder by
        // the same value; 1, 2 and 16 each map to their own layout.
        switch (viewType) {
            case 1:
                return new LocalStickerPackViewHolder(inflater.inflate(R.layout.recycler_my_sticker_pack_item, parent, false));
            case 16:
                return new DividerViewHolder(inflater.inflate(R.layout.recycler_my_sticker_pack_divider, parent, false));
            case 2:
                return new LocalStickerPackDisabledViewHolder(inflater.inflate(R.layout.recycler_my_sticker_pack_item_disabled, parent, false));
        }

        return null;
    }

    public interface PackActionListener {
        void onPackSelected(LocalStickerPack localPack);

        void onPackRemoved(LocalStickerPack localPack);
    }

    public interface PackSwapListener {
        void onPacksSwapped(LocalStickerPack firstPack, LocalStickerPack secondPack);
    }

    /**
     * Holder for a section divider; ButterKnife.bind fills tvTitle from the item view.
     */
    class DividerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        DividerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for a type 2 pack row; its four fields are filled by ButterKnife.bind, but the
     * adapter writes nothing into them.
     */
    class LocalStickerPackDisabledViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.vg_add)
        ViewGroup vgAdd;

        LocalStickerPackDisabledViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for an active pack row, whose vgRemove carries the remove click listener set in
     * onBindViewHolder.
     */
    class LocalStickerPackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.vg_remove)
        ViewGroup vgRemove;

        LocalStickerPackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
