/*
 * Shows one sticker pack: its title, sticker count, cover image, a download control driven by
 * DownloadState, and a grid of preview stickers. The pack comes from the fragment arguments in
 * onAttach. After a 500 ms delay loadData asks for storage permission; once granted,
 * loadRewardedAd shows previews from a cached folder or fetches a VK document and unzips it there.
 * A download is started by a click that spends a free add count unless premium is on, by a granted
 * ad reward, or when the ad fails. Bus events for this pack move the control between its states.
 */
package ru.belmevio.fragment.stickers;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gun0912.tedpermission.TedPermission;
import com.vk.sdk.api.model.VKApiDocument;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
import ru.belmevio.fragment.PurchaseAdsFragment;
import ru.belmevio.model.holders.MessageErrorHolder;
import ru.belmevio.model.holders.StickerPackDownloadedEvent;
import ru.belmevio.model.holders.StringTimestampHolder;
import ru.belmevio.model.holders.TextHolder;
import ru.belmevio.refresh.Refreshable;
import ru.belmevio.service.StickerPackDownloadService;
import ru.belmevio.stuff.DownloadState;
import ru.belmevio.stuff.StickerManager;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.BannerAds;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.view.TintableImageView;

public class StickerPackDetailFragment extends PurchaseAdsFragment implements Refreshable {

	@BindView(R.id.iv_image)
	SimpleDraweeView ivImage;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_description)
	TextView tvDescription;
	@BindView(R.id.iv_downloaded)
	TintableImageView ivDownloaded;
	@BindView(R.id.rv_stickers)
	RecyclerView rvStickers;
	@BindView(R.id.pb_loading)
	ProgressBar pbLoading;
	@BindView(R.id.vg_download)
	ViewGroup vgDownload;
	@BindView(R.id.tv_download)
	TextView tvDownload;
	@BindView(R.id.pb_queried)
	ProgressBar pbQueried;
	@BindView(R.id.vg_ads)
	ViewGroup vgAds;

	private StickersRecyclerAdapter adapter;
	/**
	 * Read from the "sticker_pack" argument; when it is null, initViews and loadData do nothing
	 * and loadData returns false.
	 */
	private StickerPack stickerPack;
	/**
	 * Set to true each time this screen starts a download service.
	 */
	private boolean downloadRequested = false;

	/**
	 * Events arrive for any pack, so states for another pack id are ignored; animate is false only
	 * for the initial state set in initViews.
	 */
	private void updateDownloadState(String packId, DownloadState state, boolean animate) {
		if (!stickerPack.getPackId().equals(packId)) {
			return;
		}

		switch (state) {
			case NOT_DOWNLOADED:
			case ERROR:
				vgDownload.setVisibility(View.VISIBLE);
				vgDownload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Premium users skip the counter; others spend one available add, so a
						// count of 2 becomes 1 and the download starts, while a count of 0 opens
						// the purchase dialog and starts nothing.
						if (!PersistenceHelper.isPremiumSubscriptionEnabled(getContext())) {
							if (PersistenceHelper.getStickerPackAddAvailableCount(getContext()) > 0) {
								PersistenceHelper.decrementAddAvailableCount(getContext());
							} else {
								showPurchaseDialog();
								return;
							}
						}

						downloadRequested = true;
						StickerPackDownloadService.start(getContext(), stickerPack);
					}
				});
				tvDownload.setVisibility(View.VISIBLE);
				ivDownloaded.setVisibility(View.GONE);
				pbQueried.setVisibility(View.GONE);
				break;
			case QUERIED:
				vgDownload.setVisibility(View.VISIBLE);
				// While the pack is queued the click handler is removed, so the same pack cannot
				// be started twice from here.
				vgDownload.setOnClickListener(null);
				tvDownload.setVisibility(View.GONE);
				ivDownloaded.setVisibility(View.GONE);
				pbQueried.setVisibility(View.VISIBLE);
				break;
			case DOWNLOADED:
				if (animate) {
					// Slides the download bar down by its own height while fading it, hides it
					// when done, and grows the downloaded icon from scale 0 to 1.
					vgDownload.animate().yBy(vgDownload.getHeight()).alpha(0).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							vgDownload.setVisibility(View.GONE);
						}
					}).start();
					ivDownloaded.setScaleX(0);
					ivDownloaded.setScaleY(0);
					ivDownloaded.setVisibility(View.VISIBLE);
					ivDownloaded.animate().scaleX(1).scaleY(1).start();
				} else {
					vgDownload.setVisibility(View.GONE);
					ivDownloaded.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Each bus event carries the pack id in its message or text field, which is matched against
	 * this pack.
	 */
	private void onPackErrorEvent(MessageErrorHolder event) {
		updateDownloadState(event.getMessage(), DownloadState.ERROR, true);
	}

	private void onPackQueriedEvent(TextHolder event) {
		updateDownloadState(event.getText(), DownloadState.QUERIED, true);
	}

	private void onPackDownloadedEvent(StickerPackDownloadedEvent event) {
		updateDownloadState(event.getPackId(), DownloadState.DOWNLOADED, true);
	}

	/**
	 * Each file becomes a PathPair with no source and the file as its target.
	 */
	private void showStickers(File[] files) {
		List<PathPair> stickers = new ArrayList<>();
		for (File file : files) {
			stickers.add(new PathPair().setSource(null).setTarget(file));
		}
		adapter.addStickers(stickers);
	}

	private void loadRewardedAd() {
		// sticker files are cached in a folder named by pack id and version
		final String folderName = stickerPack.getPackId() + "_" + stickerPack.getVersion();
		// For pack id "abc" at version 3 this is thumbsPath + "/abc_3".
		File directory = new File(StickerPaths.thumbsPath + "/" + folderName);
		// A cached folder is shown directly and no network request is made.
		if (directory.exists() && directory.isDirectory()) {
			showStickers(directory.listFiles());
			return;
		}

		String url = stickerPack.getArchive().getUrl();
		// Only archive URLs containing "vk.com/doc" are fetched here; other URLs start no preview
		// download.
		if (url.contains("vk.com/doc")) {
			addDisposable(VkApi
							.getDocumentById(url.split("doc")[1])
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribeWith(new SingleCallback<VKApiDocument>() {
								@Override
								public void onSuccess(VKApiDocument document) {
									// Unzips into the same thumbsPath folder name that the cache
									// check above looks for.
									ApiClient.getInstance().downloadAndUnzip(document.url, StickerPaths.thumbsPath, folderName,
													new ApiCallback<File[]>() {
														@Override
														public void onError(Throwable t) {
															Logger.logInfo("----- onError: " + t);
															onPreviewLoadError(t);
														}

														@Override
														public void onSuccess(File[] data) {
															showStickers(data);
														}
													});
								}

								@Override
								public void onError(Throwable throwable) {
									onPreviewLoadError(throwable);
								}
							}));
		}
	}

	/**
	 * Skips UI work when the fragment is no longer active; the toast falls back to toString() when
	 * the error has no localized message.
	 */
	private void onPreviewLoadError(Throwable t) {
		if (isActive()) {
			pbLoading.setVisibility(View.GONE);
			String message = t.getLocalizedMessage();
			Toast.makeText(getContext(), message != null ? message : t.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void refresh() {
		// Refreshing this screen triggers the inherited full-version purchase.
		buyFullVersion();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_sticker_pack_detail;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		if (stickerPack == null) {
			return;
		}

		tvTitle.setText(stickerPack.getTitle());
		// The count both picks the plural form and fills the number into it.
		tvDescription.setText(getResources().getQuantityString(R.plurals.sticker_plurals, stickerPack.getCount(), stickerPack.getCount()));

		FrescoUtils.loadUrl(ivImage, stickerPack.getThumb());

		// Shows the state StickerManager already holds for this pack, without animation.
		updateDownloadState(stickerPack.getPackId(), StickerManager.getInstance().getState(stickerPack.getPackId()), false);

		adapter.setLongPressEnabled(false);
		// Tapping a preview does nothing on this screen.
		adapter.setClickListener(new ModelSelectListener() {
			@Override
			public void onModelSelected(PathPair pathPair) {
			}
		});
		adapter.setListener(new EmptyAwareAdapter.EmptyStateListener() {
			@Override
			public void onEmptyStateChanged(boolean empty) {
				if (isActive()) {
					// The spinner stays visible while the grid is empty and hides once stickers
					// are added.
					pbLoading.setVisibility(empty ? View.VISIBLE : View.GONE);
				}
			}
		});

		rvStickers.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.stickers_columns)));
		rvStickers.setAdapter(adapter);
		// If the adapter already holds stickers from an earlier view, the spinner starts hidden.
		pbLoading.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onEvent(Object object) {
		// TextHolder means queued, StickerPackDownloadedEvent means done, and MessageErrorHolder
		// means failed.
		if (object instanceof TextHolder) {
			onPackQueriedEvent((TextHolder) object);
		} else if (object instanceof StickerPackDownloadedEvent) {
			onPackDownloadedEvent((StickerPackDownloadedEvent) object);
		} else if (object instanceof MessageErrorHolder) {
			onPackErrorEvent((MessageErrorHolder) object);
		}
	}

	@Override
	protected void onRewardGranted(int reward) {
		// One add from the reward is spent on this download at once, so a reward of 3 adds 2 to
		// the available count.
		PersistenceHelper.addAvailableCount(reward - 1, getContext());
		downloadRequested = true;
		StickerPackDownloadService.start(getContext(), stickerPack);
	}

	@Override
	protected boolean loadData() {
		if (stickerPack == null) {
			return false;
		}

		Analytics.getInstance().logEvent("stickers", "sticker_pack_viewed", stickerPack.getPackId(), null);

		AndroidUtils.runOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				// Previews load only after WRITE_EXTERNAL_STORAGE is granted; a denial shows a
				// toast and leaves the grid empty.
				TedPermission.with(getContext())
								.setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
									@Override
									public void onPermissionGranted() {
										loadRewardedAd();
									}

									@Override
									public void onPermissionDenied(ArrayList<String> arrayList) {
										Toast.makeText(getActivity(), R.string.permission_denied_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
									}
								})
								.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
								.check();
			}
		}, 500L);

		return true;
	}

	@Override
	protected void onPremiumChanged(boolean enabled) {
		super.onPremiumChanged(enabled);
		// The banner is loaded only when premium is off.
		if (!enabled) {
			BannerAds.loadBanner(getString(R.string.google_ad_banner_sticker_pack_detail), com.google.android.gms.ads.AdSize.SMART_BANNER, vgAds, this);
		}
	}

	@Override
	protected String getAdUnitId() {
		return getString(R.string.google_ad_reward_sticker_pack_add);
	}

	@Override
	protected void onAdFailed() {
		// When the rewarded ad fails, an interstitial ad unit id is posted on the bus and the
		// download starts anyway.
		EventBusHolder.getInstance().post(new StringTimestampHolder(getString(R.string.google_ad_interstitial_sticker_pack_add)));
		downloadRequested = true;
		StickerPackDownloadService.start(getContext(), stickerPack);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The pack is read again on every attach, replacing any earlier value when arguments
			// exist.
			stickerPack = bundle.getParcelable("sticker_pack");
		}

		if (adapter == null) {
			adapter = new StickersRecyclerAdapter();
		}
	}

	@Override
	public void onDestroyView() {
		// Detaching the adapter first keeps the adapter, which outlives the view, from holding the
		// destroyed RecyclerView.
		rvStickers.setAdapter(null);
		super.onDestroyView();
	}
}
