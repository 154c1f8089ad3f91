/*
 * Builds the emoji keyboard panel: a vertical layout with a back button, a ViewPager of emoji,
 * recent and sticker-pack pages, and a TabLayout bound to that pager. The view passes itself to
 * EmojiPagerAdapter as the status, selection and refresh callback. It forwards each callback to a
 * listener set later through the setters, and silently drops it while that listener is null. Page
 * changes slide the back button in or out.
 */
package ru.belmevio.dependencies.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.belmevio.R;
import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.api.model.PathPair;
import ru.belmevio.dependencies.emoji.click.EmojiHoldListener;
import ru.belmevio.dependencies.emoji.click.EmojiTapListener;
import ru.belmevio.dependencies.emoji.click.ViewClickListener;
import ru.belmevio.dependencies.emoji.listeners.ModelSelectListener;
import ru.belmevio.dependencies.emoji.listeners.ModelStatusListener;
import ru.belmevio.refresh.Refreshable;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.VibrationHelper;
import ru.belmevio.view.stickers.tabs.EmojiTab;
import ru.belmevio.view.stickers.tabs.RecentTab;
import ru.belmevio.view.stickers.tabs.StickerPackTab;

@SuppressLint("ViewConstructor")
final class EmojiPagerView extends LinearLayout
        implements ViewPager.OnPageChangeListener, ModelStatusListener, ModelSelectListener, Refreshable {
    /**
     * One second divided by two, i.e. 500 ms.
     */
    private static final long HALF_SECOND_MS = TimeUnit.SECONDS.toMillis(1) / 2;
    private final EmojiPagerAdapter pagerAdapter;
    private ViewGroup backView;
    private ViewPager viewPager;
    /**
     * Listeners are set after construction through the setters; each forwarding method checks for
     * null first.
     */
    ViewClickListener emojiListener;
    Refreshable refreshable;
    ModelStatusListener stickerListener;
    ModelSelectListener selectionListener;

    EmojiPagerView(final Context context, final EmojiTapListener emojiTapListener,
                   final EmojiHoldListener emojiHoldListener, final EmojiRepository emojiRepository
            , StickerPackRepository stickerPackRepository, List<LocalStickerPack> localStickerPacks) {
        super(context);
        inflate(context, R.layout.emoji_view2, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ThemeUtils.resolveColorAttr(android.R.attr.colorBackground, getContext()));
        backView = findViewById(R.id.vg_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrates for 40 ms even when no emojiListener is set, so the tap is always felt.
                VibrationHelper.vibrate(getContext(), 40);
                if(emojiListener != null)
                    emojiListener.onClick(v);
            }
        });
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new EmojiPagerAdapter(
                emojiRepository,
                emojiTapListener, emojiHoldListener, localStickerPacks, this, this, this);
        viewPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one alive, so swiping between nearby tabs
        // does not rebuild their content.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);


        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, so the loop below swaps in custom
        // tab views for exactly those tabs.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab;
            FrameLayout tabView;
            // Tab order must match the adapter's pages: 0 is the emoji tab, 1 is the recent tab,
            // and every later tab i shows the thumbnail of localStickerPacks[i - 2]. For example,
            // tab 3 uses the pack at index 1.
            if (i == 0) {
                tab = tabLayout.getTabAt(i);
                tabView = new EmojiTab(getContext());
            } else if (i == 1) {
                tab = tabLayout.getTabAt(i);
                tabView = new RecentTab(getContext());
            } else {
                tab = tabLayout.getTabAt(i);
                tabView = new StickerPackTab(getContext())
                        .setImageUrl(localStickerPacks.get(i - 2).getStickerPack()
                                .getThumbnailUrl());
            }
            tab.setCustomView(tabView);
        }
        // Opens the panel on the emoji page, which is where the back button is visible.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onEmpty() {
        if(stickerListener != null)
            stickerListener.onEmpty();
    }

    @Override
    public void refresh() {
        if(refreshable != null)
            refreshable.refresh();
    }

    public void setRefreshable(Refreshable rr) {
        refreshable = rr;
    }

    @Override
    public void onModelSelected(PathPair model) {
        if(selectionListener != null)
            selectionListener.onModelSelected(model);
    }

    public void setEmojiListener(ViewClickListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    public void setSelectionListener(ModelSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setStickerListener(ModelStatusListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    @Override
    public void onModelChanged(PathPair model) {
        if(stickerListener != null)
            stickerListener.onModelChanged(model);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // On page 0 the back button slides back to its resting place. On any other page it moves
        // right by its own width over 200 ms, pushing it out of its slot.
        if(position == 0) {
            backView.animate().translationX(0f).setDuration(200).start();
        } else {
            backView.animate().translationX(backView.getWidth()).setDuration(200).start();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
