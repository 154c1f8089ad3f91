/*
 * Displays favourite sticker packs as a RecyclerView list, using the items list and notify methods
 * inherited from EmptyAwareAdapter. addPacks wraps each StickerPack in a StickerPackItem, appends
 * them at the end and returns where they start. Binding fills the title, tinted background and
 * thumbnail, and routes row taps to the PackClickListener read at click time. Only view type 1 is
 * created and bound.
 */
package ru.belmevio.adapter.stickers;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.TintableImageView;

public class FavouriteStickerPacksRecyclerAdapter extends EmptyAwareAdapter<StickerPackItem> {

    private PackClickListener listener;

    /**
     * Returns the index of the first appended pack, which is the old size; with 3 rows and 2 new
     * packs it returns 3 and notifies positions 3 and 4. A null list changes nothing and still
     * returns the current size.
     */
    public int addPacks(List<StickerPack> packs) {
        int position = items.size();
        if (packs != null) {
            List<StickerPackItem> stickerPackItems = new ArrayList<>();
            for (int i = 0; i < packs.size(); i++) {
                stickerPackItems.add(new StickerPackItem(packs.get(i)));
            }
            items.addAll(stickerPackItems);
            notifyItemRangeInserted(position, stickerPackItems.size());
        }
        return position;
    }

    public FavouriteStickerPacksRecyclerAdapter setListener(PackClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.getContext();
        StickerPackItem item = items.get(position);
        switch (item.getViewType()) {
            case 1: {
                final StickerPack pack = item.getStickerPack();
                FavoriteStickerPackViewHolder vh = (FavoriteStickerPackViewHolder) holder;
                vh.tvTitle.setText(pack.getTitle());
                // A non-empty colour string must be in a format Color.parseColor accepts, such as
                // #RRGGBB, or it throws IllegalArgumentException.
                if (!TextUtils.isEmpty(pack.getColor())) {
                    vh.ivBackground.setTint(Color.parseColor(pack.getColor()));
                } else {
                    // An empty or null colour resets the tint to 0, so a recycled holder does not
                    // keep the previous pack's colour.
                    vh.ivBackground.setTint(0);
                }
                FrescoUtils.loadUrlWithPlaceholder(vh.ivImage, pack.getThumb(), false);
                // The click listener is replaced on each bind and captures this pack, so a
                // recycled row reports the pack it currently shows.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPackClick(pack);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new FavoriteStickerPackViewHolder(inflater.inflate(R.layout.recycler_sticker_pack_favorite, parent, false));
        }

        return null;
    }

    public interface PackClickListener {
        void onPackClick(StickerPack pack);
    }

    /**
     * Holder for one favourite pack row; ButterKnife.bind fills its three fields from the item
     * view.
     */
    class FavoriteStickerPackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_background)
        TintableImageView ivBackground;
        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        FavoriteStickerPackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
