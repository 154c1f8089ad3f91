/*
 * Page showing one sticker pack in a grid. setPack creates the adapter and grid, then
 * loadPackFiles shows the pack's files from a local directory named by pack id and version. If
 * that directory is absent and the archive URL points at a vk.com document, it looks the document
 * up through VkApi, downloads and unzips it into that directory, and shows the extracted files.
 * Adapter clicks come back to this view and are forwarded: selections to the select listener,
 * change and empty events to the action listener.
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

import com.vk.sdk.api.model.VKApiDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.stickers.StickersRecyclerAdapter;
import ru.belmevio.api.ApiCallback;
import ru.belmevio.api.ApiClient;
import ru.belmevio.api.model.PathPair;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.app.StickerPaths;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.dependencies.emoji.listeners.ModelSelectListener;
import ru.belmevio.dependencies.emoji.listeners.ModelStatusListener;
import ru.belmevio.refresh.Refreshable;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.rx.SingleCallback;

public class StickersPageView extends LinearLayout implements Refreshable, ModelSelectListener
  , ModelStatusListener {

  private Refreshable pageListener;
  private ModelSelectListener stickerSelectListener;
  private ModelStatusListener stickerActionListener;

  /**
   * Set by setPack; loadPackFiles reads its id, version and archive URL.
   */
  private StickerPack pack;
  private StickersRecyclerAdapter adapter;

  @BindView(R.id.rv_stickers)
  RecyclerView rvStickers;
  @BindView(R.id.pb_loading)
  ProgressBar pbLoading;

  public StickersPageView(Context context) {
    this(context, null);
  }

  public StickersPageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StickersPageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
    LayoutInflater.from(getContext()).inflate(R.layout.emoji_page_stickers, this, true);
    ButterKnife.bind(this);
  }

  /**
   * Each file is both the source and the target of its PathPair, since the files are already
   * local.
   */
  private void showStickerFiles(File[] files) {
    List<PathPair> pairs = new ArrayList<>();
    for (File file : files) {
      pairs.add(new PathPair()
          .setSource(file)
          .setTarget(file));
    }
    adapter.addStickers(pairs);
  }

  private void loadPackFiles() {
    // Pack id 12 and version 3 give "12_3", so each version of a pack gets its own directory under
    // packsPath.
    final String packName = pack.getPackId() + "_" + pack.getVersion();
    File packPath = new File(StickerPaths.packsPath + "/" + packName);
    // A cached directory is shown without any network request.
    if (packPath.exists() && packPath.isDirectory()) {
      showStickerFiles(packPath.listFiles());
      return;
    }
    String url = pack.getArchive().getUrl();
    // Only archive URLs containing this text are fetched; any other URL leaves the grid empty.
    if (url.contains("vk.com/doc")) {
      // Splitting on "doc" takes the text after the first occurrence, so a URL ending in
      // doc123_456 yields 123_456 as the document id.
      VkApi.getDocumentById(url.split("doc")[1])
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(new SingleCallback<VKApiDocument>() {
            @Override
            public void onSuccess(VKApiDocument vkdoc) {
              // Unzips into packsPath under packName, the same directory checked above, so the
              // next load uses the cached files.
              ApiClient.getInstance().downloadAndUnzip(vkdoc.url, StickerPaths.packsPath, packName, new ApiCallback<File[]>() {
                @Override
                public void onError(Throwable e) {
                  // Both failure paths log the error and hide the spinner.
                  Logger.logInfo("----- onError: " + e);
                  pbLoading.setVisibility(GONE);
                }

                @Override
                public void onSuccess(File[] files) {
                  showStickerFiles(files);
                }
              });
            }

            @Override
            public void onError(Throwable e) {
              Logger.logInfo("----- onError: " + e);
              pbLoading.setVisibility(GONE);
            }
          });
    }
  }

  @Override
  public void onEmpty() {
    if (stickerActionListener != null) {
      stickerActionListener.onEmpty();
    }
  }

  @Override
  public void refresh() {
    if (pageListener != null) {
      pageListener.refresh();
    }
  }

  public StickersPageView setPageListener(Refreshable pageListener) {
    this.pageListener = pageListener;
    return this;
  }

  /**
   * Builds a fresh adapter on each call and starts loading at once; the listeners are read on each
   * callback, so setting them after setPack still works.
   */
  public StickersPageView setPack(StickerPack pack) {
    this.pack = pack;
    adapter = new StickersRecyclerAdapter();
    adapter.setLongPressEnabled(true);
    adapter.setClickListener(this);
    adapter.setLongClickListener(this);
    adapter.setListener(new EmptyAwareAdapter.EmptyStateListener() {
      @Override
      public void onEmptyStateChanged(boolean empty) {
        // The spinner stays visible while the adapter is empty.
        pbLoading.setVisibility(empty ? VISIBLE : GONE);
      }
    });
    rvStickers.setLayoutManager(new GridLayoutManager(getContext(), getResources()
        .getInteger(R.integer.stickers_columns)));
    rvStickers.setAdapter(adapter);
    loadPackFiles();
    return this;
  }

  public StickersPageView setStickerSelectListener(ModelSelectListener stickerSelectListener) {
    this.stickerSelectListener = stickerSelectListener;
    return this;
  }

  public StickersPageView setStickerActionListener(ModelStatusListener stickerActionListener) {
    this.stickerActionListener = stickerActionListener;
    return this;
  }

  @Override
  public void onModelSelected(PathPair model) {
    if (stickerSelectListener != null) {
      stickerSelectListener.onModelSelected(model);
    }
  }

  @Override
  public void onModelChanged(PathPair model) {
    if (stickerActionListener != null) {
      stickerActionListener.onModelChanged(model);
    }
  }
}
