/*
 * Shows stickers from local files, with each row loading the file behind its path pair and
 * reporting taps to a select listener. With long press enabled, holding a sticker reports it to
 * the status listener and stops the parent from intercepting the gesture. This lasts until the
 * finger lifts or the gesture is cancelled, at which point onEmpty signals the end. A touch
 * listener also shrinks the image while it is pressed. The longPressActive flag is shared by all
 * rows and links the long-click callback to the later up or cancel event.
 */
package ru.belmevio.adapter.stickers;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.api.model.PathPair;
import ru.belmevio.dependencies.emoji.listeners.ModelSelectListener;
import ru.belmevio.dependencies.emoji.listeners.ModelStatusListener;
import ru.belmevio.utils.image.FrescoUtils;

public class StickersRecyclerAdapter extends EmptyAwareAdapter<StickerItem> {

    private ModelSelectListener clickListener;
    private ModelStatusListener longClickListener;
    /**
     * Read at bind time, so a change affects rows only as they are rebound.
     */
    private boolean longPressEnabled = true;
    /**
     * Shared across all rows: it is set by any long click and cleared by the next up or cancel
     * seen on a row.
     */
    private boolean longPressActive = false;

    public int addStickers(List<PathPair> pathPairs) {
        // A null list adds nothing and returns -1 instead of a start index.
        if (pathPairs == null) return -1;

        int before = items.size();

        List<StickerItem> toAdd = new ArrayList<>();
        for (int i = 0; i < pathPairs.size(); i++) {
            toAdd.add(new StickerItem(pathPairs.get(i)));
        }
        items.addAll(toAdd);
        notifyItemRangeInserted(before, toAdd.size());

        // Otherwise the old size is returned, which is the position of the first added sticker.
        return before;
    }

    public StickersRecyclerAdapter setClickListener(ModelSelectListener listener) {
        this.clickListener = listener;
        return this;
    }

    public StickersRecyclerAdapter setLongClickListener(ModelStatusListener listener) {
        this.longClickListener = listener;
        return this;
    }

    public StickersRecyclerAdapter setLongPressEnabled(boolean enabled) {
        this.longPressEnabled = enabled;
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.getContext();
        StickerItem item = items.get(position);

        if (item.getViewType() != 1) return;

        final PathPair pathPair = item.getSticker();

        StickerViewHolder vh = (StickerViewHolder) holder;

        // The image comes from the pair's local target file, passed as a file URI.
        FrescoUtils.loadUriResized(vh.ivImage, Uri.fromFile(pathPair.getTarget()), false, false);

        // clickListener is read when tapped, so while it is null taps do nothing.
        vh.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onModelSelected(pathPair);
            }
        });
        if (longPressEnabled) {
            vh.itemView.setOnLongClickListener(v -> {
                // Set before the callback so the up or cancel handler below knows to close this
                // press.
                longPressActive = true;
                if (longClickListener != null) {
                    longClickListener.onModelChanged(pathPair);
                }
                // Stops the parent view from intercepting the rest of this gesture, so later moves
                // keep reaching the item. It is released on up or cancel.
                vh.itemView.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            });
            vh.itemView.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    // Press feedback: the image scales to 80% over 120 ms on down and returns to
                    // full size on up or cancel.
                    case MotionEvent.ACTION_DOWN:
                        vh.ivImage.animate()
                                .setInterpolator(new AccelerateInterpolator())
                                .setDuration(120)
                                .scaleX(0.8f)
                                .scaleY(0.8f)
                                .start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        vh.ivImage.animate()
                                .setInterpolator(new AccelerateInterpolator())
                                .setDuration(120)
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .start();
                        // Finish a long press that started on this item
                        if (longPressActive) {
                            // The parent may intercept touches again, and onEmpty tells the status
                            // listener the hold has ended.
                            vh.itemView.getParent().requestDisallowInterceptTouchEvent(false);
                            longPressActive = false;
                            if (longClickListener != null) {
                                longClickListener.onEmpty();
                            }
                        }
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-click detection still runs.
                return false;
            });
        } else {
            // A recycled holder may keep listeners from an earlier bind made with long press on,
            // so both are removed here.
            vh.itemView.setOnLongClickListener(null);
            vh.itemView.setOnTouchListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                return new StickerViewHolder(inflater.inflate(R.layout.recycler_sticker, parent, false));
        }

        return null;
    }

    /**
     * ButterKnife fills ivImage from the inflated recycler_sticker layout when the holder is
     * built.
     */
    class StickerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;

        StickerViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

}
