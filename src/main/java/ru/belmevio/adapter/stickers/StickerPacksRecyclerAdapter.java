/*
 * Lists sticker packs as rows, each with a thumbnail, a title, a plural sticker count and a status
 * area that mirrors the pack's download state. Callers append packs with addPacks and call
 * refreshPackStatus when a pack's state changes. That call only rebinds the matching rows, and
 * onBindViewHolder then reads the current state from the StickerManager singleton. Row taps and
 * download taps go to the optional StickerPackActionListener.
 */
package ru.belmevio.adapter.stickers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.stuff.DownloadState;
import ru.belmevio.stuff.StickerManager;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.TintableImageView;

public class StickerPacksRecyclerAdapter extends EmptyAwareAdapter<StickerPackListItem> {

    /**
     * May stay null, and clicks are then ignored. A value set later is still seen by rows that are
     * already bound.
     */
    private StickerPackActionListener listener;

    /**
     * Appends one row per pack and returns the list size before the append, which is the index of
     * the first new row. A null list adds nothing and still returns that size.
     */
    public int addPacks(List<StickerPack> stickerPacks) {
        int before = items.size();
        if (stickerPacks != null) {
            List<StickerPackListItem> toAdd = new ArrayList<>();
            for (int i = 0; i < stickerPacks.size(); i++) {
                toAdd.add(StickerPackListItem.of(stickerPacks.get(i)));
            }
            items.addAll(toAdd);
            notifyItemRangeInserted(before, toAdd.size());
            // The old last row is rebound because its underline depends on being last. For
            // example, with 3 rows and 2 added, row 2 is notified, so its hidden underline becomes
            // visible.
            if (before > 0 && !toAdd.isEmpty()) notifyItemChanged(before - 1);
        }
        return before;
    }

    public StickerPacksRecyclerAdapter setListener(StickerPackActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Rebinds every pack row whose id equals packId, and a null packId matches no row. The row
     * then picks up its new state from StickerManager while binding.
     */
    public void refreshPackStatus(String packId, DownloadState state) {
        ListIterator<StickerPackListItem> itr = items.listIterator();
        while (itr.hasNext()) {
            // nextIndex is read before next, so i is the position of the item about to be
            // returned.
            int i = itr.nextIndex();
            StickerPackListItem item = itr.next();
            if (item.getViewType() != 1) continue;
            if (item.getStickerPack().getPackId().equals(packId)) notifyItemChanged(i);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        StickerPackListItem item = items.get(position);

        // Rows of any other view type stay unbound.
        if (item.getViewType() != 1) return;

        StickerPack pack = item.getStickerPack();

        StickerPackViewHolder vh = (StickerPackViewHolder) holder;

        vh.tvTitle.setText(pack.getTitle());
        // The count goes in twice: once to pick the plural form for the locale, and once as the
        // number shown in the text.
        vh.tvDescription.setText(
                context.getResources().getQuantityString(
                        R.plurals.sticker_plurals,
                        pack.getCount(),
                        pack.getCount()
                )
        );

        FrescoUtils.loadUrlWithPlaceholder(vh.ivImage, pack.getThumb(), false);

        vh.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPackClick(pack);
            }
        });

        // Each branch sets the progress bar, the icon, the status group and its click listener,
        // because a recycled holder keeps whatever the previous pack left there. Only packs that
        // are not downloaded or that failed get a clickable status area.
        switch (StickerManager.getInstance().getState(pack.getPackId())) {
            case NOT_DOWNLOADED:
            case ERROR:
                vh.pbQueried.setVisibility(View.GONE);
                vh.ivStatus.setVisibility(View.VISIBLE);
                vh.ivStatus.setTintedImageResource(R.drawable.svg_cloud_download);
                vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorVk, context));
                vh.vgStatus.setVisibility(View.VISIBLE);

                vh.vgStatus.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onPackDownloadClick(pack);
                    }
                });
                break;
            // While queued, a progress bar replaces the icon and the status area takes no clicks.
            case QUERIED:
                vh.pbQueried.setVisibility(View.VISIBLE);
                vh.ivStatus.setVisibility(View.GONE);
                vh.vgStatus.setVisibility(View.VISIBLE);
                vh.vgStatus.setOnClickListener(null);
                break;
            case DOWNLOADED:
                vh.pbQueried.setVisibility(View.GONE);
                vh.ivStatus.setVisibility(View.VISIBLE);
                vh.ivStatus.setTintedImageResource(R.drawable.svg_cloud_downloaded);
                vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorGreen, context));
                vh.vgStatus.setVisibility(View.VISIBLE);
                vh.vgStatus.setOnClickListener(null);
                break;
        }

        // INVISIBLE rather than GONE keeps the underline's space, so the last row is laid out like
        // the others.
        if (position == items.size() - 1) {
            vh.vUnderline.setVisibility(View.INVISIBLE);
        } else {
            vh.vUnderline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only sticker pack rows (view type 1) are created
        switch (viewType) {
            case 1:
                return new StickerPackViewHolder(inflater.inflate(R.layout.recycler_sticker_pack_item, parent, false));
        }

        return null;
    }

    /**
     * Not created by onCreateViewHolder. Its only shown use is its binding class, which fills
     * rvFavoriteStickerPacks.
     */
    @Deprecated
    class HeadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rv_favourite_sticker_packs)
        RecyclerView rvFavoriteStickerPacks;

        protected HeadViewHolder() {
            super(null);
        }
    }

    class StickerPackViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;

        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.tv_description)
        TextView tvDescription;

        @BindView(R.id.vg_status)
        ViewGroup vgStatus;

        @BindView(R.id.iv_status)
        TintableImageView ivStatus;

        @BindView(R.id.pb_queried)
        ProgressBar pbQueried;

        @BindView(R.id.v_underline)
        View vUnderline;

        StickerPackViewHolder(View itemView) {
            super(itemView);

            // Binding here fills the annotated fields from the inflated row before any
            // onBindViewHolder call reaches the holder.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for the whole row and for the download status area. Both receive the pack bound to
     * that row.
     */
    public interface StickerPackActionListener {
        void onPackClick(StickerPack pack);

        void onPackDownloadClick(StickerPack pack);
    }
}
