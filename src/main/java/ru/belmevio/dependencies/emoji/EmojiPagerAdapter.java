/*
 * Supplies the emoji panel's pager with its pages, building each from the listeners, repository
 * and pack list given to the constructor. The pager calls getCount, then instantiateItem to create
 * and add a page, destroyItem to remove it and isViewFromObject to match views to keys. The page
 * view itself serves as the key. The pack list is stored by reference and read on each call.
 */
package ru.belmevio.dependencies.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.dependencies.emoji.click.EmojiHoldListener;
import ru.belmevio.dependencies.emoji.click.EmojiTapListener;
import ru.belmevio.dependencies.emoji.listeners.ModelSelectListener;
import ru.belmevio.dependencies.emoji.listeners.ModelStatusListener;
import ru.belmevio.refresh.Refreshable;

/**
 * Pages of the emoji panel: 0 is the emoji page, 1 the recent stickers and 2 + i sticker pack i.
 * EmojiPagerView builds its tabs in the same order.
 */
final class EmojiPagerAdapter extends PagerAdapter {
    /**
     * Source of the frequent emojis shown on page 0.
     */
    private final EmojiRepository emojiRepository;
    private final EmojiTapListener emojiTapListener;
    private final EmojiHoldListener emojiHoldListener;
    /**
     * May be null; its size sets the number of pack pages, and page p shows pack p - 2.
     */
    private final List<LocalStickerPack> stickerPacks;
    /**
     * Passed to both kinds of sticker page, recent and pack.
     */
    private final ModelStatusListener statusListener;
    private final ModelSelectListener selectListener;
    /**
     * Given to every page as its page listener.
     */
    private final Refreshable refreshable;

    EmojiPagerAdapter(EmojiRepository emojiRepository, EmojiTapListener emojiTapListener,
                      EmojiHoldListener emojiHoldListener, List<LocalStickerPack> stickerPacks, ModelStatusListener statusListener,
                      ModelSelectListener selectListener, Refreshable refreshable) {
        this.emojiRepository = emojiRepository;
        this.emojiTapListener = emojiTapListener;
        this.emojiHoldListener = emojiHoldListener;
        this.stickerPacks = stickerPacks;
        this.statusListener = statusListener;
        this.selectListener = selectListener;
        this.refreshable = refreshable;
    }

    /**
     * A null pack list leaves only the emoji and recent pages.
     */
    @Override
    public int getCount() {
        return 2 + (stickerPacks == null ? 0 : stickerPacks.size());
    }

    /**
     * Pages are built anew each time the pager asks, so the frequent emojis and recent stickers
     * are read again when their page comes back.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View page;
        if (position == 0) {
            page = new EmojisPageView(container.getContext())
                    .setEmojiClickListener(emojiTapListener)
                    .setEmojiHoldListener(emojiHoldListener)
                    .setFrequentSource(emojiRepository)
                    .setPageListener(refreshable)
                    .setupAdapter();
        } else if (position == 1) {
            page = new RecentStickersPageView(container.getContext())
                    .setRecentStickerListener(selectListener)
                    .setStickerListener(statusListener)
                    .setPageListener(refreshable)
                    .loadRecentStickers();
        } else {
            // The pager asks only for positions below getCount, so with a null list this branch is
            // not reached. For example, position 3 shows pack 1.
            page = new StickersPageView(container.getContext())
                    .setStickerSelectListener(selectListener)
                    .setStickerActionListener(statusListener)
                    .setPageListener(refreshable)
                    .setPack(stickerPacks.get(position - 2).getStickerPack());
        }
        // The adapter, not the pager, must add the page to the container before returning it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough, because the key handed to the pager is the page view itself.
        return view == object;
    }
}
