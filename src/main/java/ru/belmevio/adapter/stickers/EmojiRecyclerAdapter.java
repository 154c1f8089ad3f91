/*
 * Shows a flat list of emoji rows and divider rows in a RecyclerView. Callers append entries with
 * addEmoji, addEmojis or addEmojiArray. Each append records the old list size first and then
 * notifies the inserted range, so the view animates only the new rows. The view type stored on
 * each item picks both the layout in onCreateViewHolder and the holder cast in onBindViewHolder,
 * so the two switches must agree. Taps and long presses on emoji rows go to the listeners held in
 * fields, which are read when the event happens.
 */
package ru.belmevio.adapter.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.dependencies.emoji.EmojiImageView;
import ru.belmevio.dependencies.emoji.click.EmojiHoldListener;
import ru.belmevio.dependencies.emoji.click.EmojiTapListener;
import ru.belmevio.dependencies.emoji.model.Emoji;

public class EmojiRecyclerAdapter extends EmptyAwareAdapter {

    /**
     * Backing list in display order; the positions passed to the notify calls are indexes into it.
     */
    private List<EmojiStickerItem> items = new ArrayList<>();

    private EmojiTapListener listener;

    private EmojiHoldListener holdListener;

    public EmojiRecyclerAdapter setListener(EmojiTapListener listener) {
        this.listener = listener;
        return this;
    }

    public EmojiRecyclerAdapter setHoldListener(EmojiHoldListener holdListener) {
        this.holdListener = holdListener;
        return this;
    }

    /**
     * Appends one item built from an int at the current end and notifies that single insertion;
     * with 4 items present, the new one sits at position 4.
     */
    public void addEmoji(int text) {
        int position = items.size();
        items.add(new EmojiStickerItem(text));
        notifyItemInserted(position);
    }

    /**
     * A null collection is ignored, while an empty one still notifies a zero-length range at the
     * end.
     */
    public void addEmojis(Collection<Emoji> drawable) {
        if (drawable == null) return;
        int position = items.size();
        List<EmojiStickerItem> drawables = new ArrayList<>();
        for (Emoji stickerDrawableInfo : drawable) {
            drawables.add(new EmojiStickerItem(stickerDrawableInfo));
        }
        items.addAll(drawables);
        // The start is the size before addAll, so with 5 existing items and 3 new emojis, rows 5
        // to 7 are announced.
        notifyItemRangeInserted(position, drawables.size());
    }

    public void addEmojiArray(Emoji... drawable) {
        addEmojis(Arrays.asList(drawable));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the item, so onCreateViewHolder receives the same type value that
        // onBindViewHolder later switches on.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.getContext();
        EmojiStickerItem item = items.get(position);

        switch (item.getViewType()) {
            case 1: {
                Emoji emojiSticker = item.getEmojiSticker();
                // The cast holds only because onCreateViewHolder creates an EmojiViewHolder for
                // type 1.
                final EmojiViewHolder vh = (EmojiViewHolder) holder;
                vh.emojiImage.setEmoji(emojiSticker);
                // Listeners are reattached on every bind because holders are recycled; each new
                // listener captures the emoji for this position and replaces the previous one.
                vh.emojiImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onEmojiTapped((EmojiImageView) view, emojiSticker);
                        }
                    }
                });
                vh.emojiImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (holdListener != null) {
                            holdListener.onEmojiHeld((EmojiImageView) view, emojiSticker);
                        }
                        // Returning true consumes the long press only when a hold listener is set;
                        // with none, the press is left unhandled.
                        return holdListener != null;
                    }
                });
                break;
            }
            case 2: {
                DividerViewHolder vh = (DividerViewHolder) holder;
                // The int overload of setText treats the count as a string resource ID rather than
                // printing the number.
                vh.tvTitle.setText(item.getCount());
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new EmojiViewHolder(inflater.inflate(R.layout.recycler_emoji_item, parent, false));
            case 2:
                return new DividerViewHolder(inflater.inflate(R.layout.recycler_emoji_divider, parent, false));
        }

        return null;
    }

    /**
     * Holder for a divider row; ButterKnife.bind fills tvTitle through the matching _ViewBinding
     * class.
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
     * Holder for an emoji row; ButterKnife.bind fills emojiImage from the item view.
     */
    class EmojiViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.emoji_image)
        EmojiImageView emojiImage;

        EmojiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
