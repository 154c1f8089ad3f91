/*
 * Shows the sticker packs stored on the device in a vertical list whose rows can be dragged to
 * reorder, opened, or deleted. onAttach creates the adapter and starts a Realm query on the io
 * scheduler, and its result is kept in stickerPacks. The list is filled either by loadData or, if
 * the result arrives after the inherited loaded flag is set, by the query callback itself, so
 * either order of the two works. Deleting a pack asks for confirmation, removes its Realm record,
 * deletes its pack and thumbnail folders on a worker thread, and then updates the adapter and
 * StickerManager on the UI thread. Each drag swap saves the two affected packs.
 */
package ru.belmevio.fragment.stickers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.stickers.LocalStickerPacksRecyclerAdapter;
import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.app.StickerPaths;
import ru.belmevio.dialog.ConfirmDialog;
import ru.belmevio.dialog.LoadingDialog;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.stuff.StickerManager;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.ReorderTouchCallback;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.view.TintableImageView;

public class LocalStickerPacksFragment extends BaseFragment {

	@BindView(R.id.rv_local_sticker_packs)
	RecyclerView rvLocalStickerPacks;
	@BindView(R.id.iv_empty)
	TintableImageView ivEmpty;

	/**
	 * Created once in onAttach and kept while the fragment instance lives, so it already exists
	 * when initViews runs and is reused when the view is rebuilt.
	 */
	private LocalStickerPacksRecyclerAdapter adapter;

	/**
	 * Stays null until the Realm query succeeds; loadData treats null as nothing to show yet.
	 */
	private List<LocalStickerPack> stickerPacks = null;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_sticker_packs_local;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Drag gestures on the list go through ReorderTouchCallback, which is given this adapter.
		ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ReorderTouchCallback(adapter));
		mItemTouchHelper.attachToRecyclerView(rvLocalStickerPacks);
		adapter.setActionListener(new LocalStickerPacksRecyclerAdapter.PackActionListener() {
			@Override
			public void onPackSelected(LocalStickerPack pack) {
				Navigator.openStickerPack(getActivity(), pack.getStickerPack());
			}

			@Override
			public void onPackRemoved(final LocalStickerPack pack) {
				ConfirmDialog
								.create(getContext(), R.string.dialog_delete_sticker_pack_title, R.string.dialog_delete_sticker_pack_description,
												R.string.ok, R.string.cancel)
								.setCallback(new ConfirmDialog.ConfirmCallback() {
									@Override
									public void onConfirm() {
										final StickerPack stickerPack = pack.getStickerPack();
										// The loading dialog is dismissed on both outcomes: in
										// onError, or on the UI thread after the folders are
										// deleted.
										final Dialog dialog = new LoadingDialog(getActivity()).show();
										addDisposable(RealmRepository
														.deleteStickerPack(stickerPack.getPackId())
														.subscribeOn(Schedulers.io())
														.observeOn(AndroidSchedulers.mainThread())
														.subscribeWith(new CompletableCallback() {
															@Override
															public void onError(Throwable throwable) {
																dialog.dismiss();
																Toast.makeText(getContext(),
																				R.string.sticker_pack_delete_error, Toast.LENGTH_SHORT)
																				.show();
															}

															@Override
															public void onComplete() {
																// the pack's files are removed off the main thread
																new Thread(new Runnable() {
																	@Override
																	public void run() {
																		// Must match the folder scheme used when packs are
																		// stored; for example pack id "abc" at version 3
																		// gives "abc_3" under both packsPath and thumbsPath.
																		String folderName =
																						stickerPack.getPackId() + "_" + stickerPack.getVersion();
																		AndroidUtils.deleteRecursively(
																						new File(StickerPaths.packsPath + "/" + folderName));
																		AndroidUtils.deleteRecursively(
																						new File(StickerPaths.thumbsPath + "/" + folderName));
																		// The adapter and the shared StickerManager state
																		// are only touched back on the UI thread, after both
																		// folders are gone.
																		AndroidUtils.runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				adapter.removePack(stickerPack.getPackId());
																				StickerManager.getInstance()
																								.removeState(stickerPack.getPackId());
																				dialog.dismiss();
																				// The fragment may have been detached while the
																				// files were being deleted, in which case
																				// getContext() is null and the toast is skipped.
																				if (getContext() != null) {
																					Toast.makeText(getContext(),
																									R.string.sticker_pack_delete_success,
																									Toast.LENGTH_SHORT).show();
																				}
																				Analytics.getInstance()
																								.logEvent("stickers",
																												"sticker_pack_removed",
																												stickerPack.getPackId(), null);
																			}
																		});
																	}
																}).start();
															}
														}));
									}
								});
			}
		});
		adapter.setSwapListener(new LocalStickerPacksRecyclerAdapter.PackSwapListener() {
			@Override
			public void onPacksSwapped(LocalStickerPack from, LocalStickerPack to) {
				// Persists the two packs of each swap as soon as it happens, off the main thread.
				RealmRepository.saveStickerPacks(from, to).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
			}
		});
		rvLocalStickerPacks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		rvLocalStickerPacks.setAdapter(adapter);
		rvLocalStickerPacks.setItemAnimator(null);
	}

	@Override
	protected boolean loadData() {
		if (stickerPacks != null) {
			// The empty image shows only for a list of size 0; for 3 packs it is hidden and the 3
			// rows are added.
			ivEmpty.setVisibility(stickerPacks.size() == 0 ? View.VISIBLE : View.GONE);
			adapter.addPacks(stickerPacks);
		}
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (adapter == null) {
			adapter = new LocalStickerPacksRecyclerAdapter();
		}

		// The query runs only while the inherited loaded flag is unset, so a re-attach after data
		// is shown does not load the packs again.
		if (!loaded) {
			addDisposable(RealmRepository
							.loadStickerPacks()
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribeWith(new SingleCallback<List<LocalStickerPack>>() {
								@Override
								public void onSuccess(List<LocalStickerPack> packs) {
									stickerPacks = packs;
									// If loaded is already set when the packs arrive, the list is
									// filled here; otherwise the stored list waits for loadData.
									if (loaded) {
										ivEmpty.setVisibility(stickerPacks.size() == 0 ? View.VISIBLE : View.GONE);
										adapter.addPacks(stickerPacks);
									}
								}
							}));
		}
	}

	@Override
	public void onDestroyView() {
		// Detaching the adapter first keeps the long-lived adapter from holding on to the
		// destroyed RecyclerView.
		rvLocalStickerPacks.setAdapter(null);
		super.onDestroyView();
	}
}
