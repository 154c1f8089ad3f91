/*
 * Page view holding a grid of emojis. setupAdapter builds the adapter and a grid whose type-2
 * items span a full row. It then fills the grid with frequently used emojis, if any, followed by
 * every category from EmojiManager, each after its title resource. Taps come back through this
 * view's onEmojiTapped and go on to the click listener, and refresh is forwarded to the page
 * listener. The frequent source and the hold listener must be set before setupAdapter, which reads
 * them once.
 */
package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collection;

import ru.belmevio.R;
import ru.belmevio.adapter.stickers.EmojiRecyclerAdapter;
import ru.belmevio.dependencies.emoji.click.EmojiHoldListener;
import ru.belmevio.dependencies.emoji.click.EmojiTapListener;
import ru.belmevio.dependencies.emoji.model.Emoji;
import ru.belmevio.dependencies.emoji.model.EmojiCategory;
import ru.belmevio.refresh.Refreshable;

/**
 * All emojis page
 */
public class EmojisPageView extends LinearLayout implements Refreshable, EmojiTapListener {

    /**
     * Read on each tap, so it can be set or changed after setupAdapter.
     */
    private EmojiTapListener emojiClickListener;
    /**
     * Handed to the adapter only inside setupAdapter; setting it later does not reach the existing
     * adapter.
     */
    private EmojiHoldListener emojiHoldListener;
    private EmojiRecyclerAdapter adapter;
    private Refreshable pageListener;

    /**
     * Must be non-null before setupAdapter, which calls getFrequentEmojis on it.
     */
    private EmojiRepository frequentSource;

    @BindView(R.id.rv_emojis)
    RecyclerView rvEmojis;

    public EmojisPageView(Context context) {
        this(context, null);
    }

    public EmojisPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojisPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Inflates into this layout before bind so the rv_emojis lookup finds the grid.
        LayoutInflater.from(getContext()).inflate(R.layout.emoji_page_emojis, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void refresh() {
        if (pageListener != null) {
            pageListener.refresh();
        }
    }

    public EmojisPageView setPageListener(Refreshable pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    public EmojisPageView setEmojiClickListener(EmojiTapListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
        return this;
    }

    public EmojisPageView setEmojiHoldListener(EmojiHoldListener emojiHoldListener) {
        this.emojiHoldListener = emojiHoldListener;
        return this;
    }

    public EmojisPageView setFrequentSource(EmojiRepository frequentSource) {
        this.frequentSource = frequentSource;
        return this;
    }

    @Override
    public void onEmojiTapped(EmojiImageView v, Emoji emoji) {
        if (emojiClickListener != null) {
            emojiClickListener.onEmojiTapped(v, emoji);
        }
    }

    public EmojisPageView setupAdapter() {
        adapter = new EmojiRecyclerAdapter();
        // The adapter reports taps to this view, which forwards them, so the click listener can
        // change without touching the adapter.
        adapter.setListener(this);
        adapter.setHoldListener(emojiHoldListener);
        rvEmojis.setAdapter(adapter);

        // With 8 columns, for example, an ordinary emoji takes 1 span and a type-2 item takes all
        // 8.
        final int columns = getResources().getInteger(R.integer.emoji_columns);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columns);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 2 take the whole row
                if (adapter.getItemViewType(position) != 2) {
                    return 1;
                } else {
                    return columns;
                }
            }
        });
        rvEmojis.setLayoutManager(gridLayoutManager);

        // add frequent emojis if any
        Collection<Emoji> frequent = frequentSource.getFrequentEmojis();
        // An empty collection adds neither the frequent title nor any items.
        if (frequent.size() > 0) {
            adapter.addEmoji(R.string.emoji_freq_used);
            adapter.addEmojis(frequent);
        }

        // add all emojis
        for (EmojiCategory category : EmojiManager.getInstance().getCategories()) {
            // A title string resource goes before each category's emojis, so categories appear in
            // the order getCategories returns them.
            adapter.addEmoji(category.getTitleResId());
            adapter.addEmojiArray(category.getEmojis());
        }

        return this;
    }
}
