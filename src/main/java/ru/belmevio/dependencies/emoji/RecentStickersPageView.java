/*
 * Page showing recently used stickers in a grid. loadRecentStickers creates the adapter, sets this
 * view as its click and long-click listener, then loads the list from RealmRepository off the main
 * thread and adds it to the adapter on the main thread. Adapter callbacks are forwarded: selection
 * goes to the recent-sticker listener, and change and empty events go to the sticker listener. The
 * progress bar follows the adapter's empty state and is hidden when loading finishes or fails.
 */
package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.stickers.StickersRecyclerAdapter;
import ru.belmevio.api.model.PathPair;
import ru.belmevio.dependencies.emoji.listeners.ModelSelectListener;
import ru.belmevio.dependencies.emoji.listeners.ModelStatusListener;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.refresh.Refreshable;
import ru.belmevio.utils.rx.SingleCallback;

public class RecentStickersPageView extends LinearLayout implements Refreshable, ModelSelectListener
  , ModelStatusListener {

  /**
   * Each listener may be null; the forwarding methods check before calling.
   */
  private Refreshable pageListener;
  private ModelSelectListener recentStickerListener;
  private ModelStatusListener stickerListener;
  private StickersRecyclerAdapter adapter;

  @BindView(R.id.rv_recent_stickers)
  RecyclerView rvRecentStickers;
  @BindView(R.id.pb_loading)
  ProgressBar pbLoading;

  public RecentStickersPageView(Context context) {
    this(context, null);
  }

  public RecentStickersPageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * bind must follow inflate so both required views exist.
   */
  public RecentStickersPageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(getContext()).inflate(R.layout.emoji_page_recent_stickers, this, true);
    ButterKnife.bind(this);
  }

  @Override
  public void onEmpty() {
    if (stickerListener != null) {
      stickerListener.onEmpty();
    }
  }

  @Override
  public void refresh() {
    if (pageListener != null) {
      pageListener.refresh();
    }
  }

  public RecentStickersPageView setPageListener(Refreshable pageListener) {
    this.pageListener = pageListener;
    return this;
  }

  public RecentStickersPageView setRecentStickerListener(ModelSelectListener recentStickerListener) {
    this.recentStickerListener = recentStickerListener;
    return this;
  }

  public RecentStickersPageView setStickerListener(ModelStatusListener stickerListener) {
    this.stickerListener = stickerListener;
    return this;
  }

  @Override
  public void onModelSelected(PathPair model) {
    if (recentStickerListener != null) {
      recentStickerListener.onModelSelected(model);
    }
  }

  @Override
  public void onModelChanged(PathPair model) {
    if (stickerListener != null) {
      stickerListener.onModelChanged(model);
    }
  }

  public RecentStickersPageView loadRecentStickers() {
    adapter = new StickersRecyclerAdapter();
    // Long press is enabled so the adapter can deliver long-click events to this view.
    adapter.setLongPressEnabled(true);
    adapter.setClickListener(this);
    adapter.setLongClickListener(this);
    adapter.setListener(new EmptyAwareAdapter.EmptyStateListener() {
      @Override
      public void onEmptyStateChanged(boolean empty) {
        // The spinner shows while the adapter has nothing and hides once it has items.
        pbLoading.setVisibility(empty ? VISIBLE : GONE);
      }
    });
    // The column count comes from the stickers_columns integer resource.
    rvRecentStickers.setLayoutManager(new GridLayoutManager(getContext(), getResources()
        .getInteger(R.integer.stickers_columns)));
    rvRecentStickers.setAdapter(adapter);

    // The query runs on the io scheduler; the callbacks run on the main thread because they touch
    // the adapter and the progress bar.
    RealmRepository.loadRecentStickers()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new SingleCallback<List<PathPair>>() {
          @Override
          public void onError(Throwable e) {
            // On failure only the spinner is hidden, leaving the grid empty.
            pbLoading.setVisibility(GONE);
          }

          @Override
          public void onSuccess(List<PathPair> pairs) {
            // Adds the stickers and hides the spinner whether or not the list was empty.
            adapter.addStickers(pairs);
            pbLoading.setVisibility(GONE);
          }
        });

    return this;
  }
}
