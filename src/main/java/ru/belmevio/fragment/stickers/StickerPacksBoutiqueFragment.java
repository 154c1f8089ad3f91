/*
 * Shows a sticker pack boutique with three parts: a horizontal strip of favourite packs, a row of
 * category chips, and a vertical list of packs for the chosen category. Each list is read first
 * from the PersistenceHelper cache. If that read fails, it is fetched through StickerPackLoader on
 * the io scheduler, shown on the main thread, and written back to the cache. A download tap first
 * needs storage permission, then a free-add credit or a rewarded ad. The pendingPack field carries
 * the pack across that ad round-trip. Bus events update each pack's download state in the list
 * adapter, and both adapters live from onAttach until the fragment goes away.
 */
package ru.belmevio.fragment.stickers;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.stickers.FavouriteStickerPacksRecyclerAdapter;
import ru.belmevio.adapter.stickers.StickerPacksRecyclerAdapter;
import ru.belmevio.adapter.stickers.StickerSpacingDecoration;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.fragment.PurchaseAdsFragment;
import ru.belmevio.model.holders.MessageErrorHolder;
import ru.belmevio.model.holders.TextHolder;
import ru.belmevio.model.holders.StickerPackDownloadedEvent;
import ru.belmevio.service.StickerPackDownloadService;
import ru.belmevio.stuff.StickerPackLoader;
import ru.belmevio.stuff.StickerCategory;
import ru.belmevio.stuff.DownloadState;
import ru.belmevio.stuff.StickerManager;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.NetworkUtils;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.ExternalIntents;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.model.holders.StringTimestampHolder;
import ru.belmevio.view.stickers.StickerCategoryView;

/**
 * Plugs into the reward flow of PurchaseAdsFragment through getAdUnitId, requestReward,
 * onRewardGranted and onAdFailed, and into loading and events through loadData, onEvent and
 * onFlagChanged.
 */
public class StickerPacksBoutiqueFragment extends PurchaseAdsFragment {

    @BindView(R.id.vg_no_internet)
    ViewGroup vgNoInternet;

    @BindView(R.id.rv_favourite_sticker_packs)
    RecyclerView rvFavouriteStickerPacks;
    @BindView(R.id.pb_favourite_loading)
    ProgressBar pbFavouriteLoading;
    /**
     * Created once in onAttach and kept in a field, so its items outlive a destroyed and recreated
     * view.
     */
    private FavouriteStickerPacksRecyclerAdapter favouritePacksAdapter;


    @BindView(R.id.vg_categories)
    LinearLayout vgCategories;
    @BindView(R.id.rv_sticker_packs)
    RecyclerView rvStickerPacks;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;

    /**
     * Remembered so that tapping a different category can unselect the previous chip; it is set
     * either while building the chips or on a tap.
     */
    private StickerCategoryView selectedCategoryView = null;
    private StickerPacksRecyclerAdapter stickerPacksAdapter;

    // Pack waiting to be downloaded once a reward or an ad has been handled
    private StickerPack pendingPack = null;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker_packs_boutique;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The adapters already exist here because onAttach creates them; this method only connects
        // them to the freshly bound views.
        favouritePacksAdapter.setListener(new FavouriteStickerPacksRecyclerAdapter.PackClickListener() {
            @Override
            public void onPackClick(StickerPack pack) {
                Navigator.openStickerPack(getActivity(), pack);
            }
        });
        rvFavouriteStickerPacks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvFavouriteStickerPacks.setAdapter(favouritePacksAdapter);
        // With no item animator, pack additions and status refreshes appear without change
        // animations.
        rvFavouriteStickerPacks.setItemAnimator(null);
        // Both spacing arguments get the same 8dp value, converted to pixels for the device
        // density.
        int margin = AndroidUtils.dipToPixels(getContext(), 8);
        rvFavouriteStickerPacks.addItemDecoration(new StickerSpacingDecoration(margin, margin));


        // Fills vgCategories with spacer views and one chip per category, and marks the current
        // category as selected.
        buildCategories();
        stickerPacksAdapter.setListener(new StickerPacksRecyclerAdapter.StickerPackActionListener() {
            @Override
            public void onPackClick(StickerPack pack) {
                Navigator.openStickerPack(getActivity(), pack);
            }

            @Override
            public void onPackDownloadClick(StickerPack pack) {
                // The free-add counter is read and spent only in onPermissionGranted(), never in the branch that
                // shows the permission-denied toast.
                TedPermission.with(getContext())
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Premium subscribers skip the credit check entirely, and their
                                // counter is never spent.
                                if (!PersistenceHelper.isPremiumSubscriptionEnabled(getContext())) {
                                    // No free adds left: remember the pack and ask for a reward first
                                    if (PersistenceHelper.getStickerPackAddAvailableCount(getContext()) <= 0) {
                                        // Only one pack can wait at a time: a second tap before
                                        // the reward arrives replaces the first pack.
                                        pendingPack = pack;
                                        StickerPacksBoutiqueFragment.this.requestReward();
                                        return;
                                    }
                                    // The credit is spent before the service starts, so with a
                                    // count of 1 this download brings it to 0 and the next tap
                                    // takes the reward path.
                                    PersistenceHelper.decrementAddAvailableCount(getContext());
                                }
                                StickerPackDownloadService.start(getContext(), pack);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> arrayList) {
                                Toast.makeText(getActivity(), R.string.permission_denied_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                            }
                        })
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }
        });
        // reverseLayout is true, so the first pack is drawn at the bottom and later packs stack
        // upward.
        rvStickerPacks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        rvStickerPacks.setAdapter(stickerPacksAdapter);
        rvStickerPacks.setItemAnimator(null);

        vgNoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalIntents.openWirelessSettings(getActivity());
            }
        });
        // Sets the starting state from the current network status; onFlagChanged keeps it in step
        // afterwards.
        vgNoInternet.setVisibility(NetworkUtils.isNetworkAvailable() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onEvent(Object event) {
        // Each bus event carries the key that refreshPackStatus uses to find the pack; its type
        // decides the new state (queried, downloaded or error), and any other event type is
        // ignored.
        if (event instanceof TextHolder) {
            onPackQueriedEvent((TextHolder) event);
        } else if (event instanceof StickerPackDownloadedEvent) {
            onPackDownloadedEvent((StickerPackDownloadedEvent) event);
        } else if (event instanceof MessageErrorHolder) {
            onPackErrorEvent((MessageErrorHolder) event);
        }
    }

    @Override
    protected void onRewardGranted(int rewardAmount) {
        // One unit of the reward is not banked: a reward of 3 adds 2 credits. Any pending pack
        // then starts downloading without spending a credit.
        PersistenceHelper.addAvailableCount(rewardAmount - 1, getContext());
        if (pendingPack != null) {
            StickerPackDownloadService.start(getContext(), pendingPack);
            // Cleared after starting, so a later reward or ad failure does not download the same
            // pack again.
            pendingPack = null;
        }
    }

    @Override
    protected void onFlagChanged(boolean flag) {
        // true hides the no-internet banner and false shows it, the same mapping as the initial
        // check in initViews.
        vgNoInternet.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean loadData() {
        loadFavouritePacks();
        // The selected category lives in the StickerManager singleton, so the list opens on
        // whichever category was chosen last.
        loadPacksForCategory(StickerManager.getInstance().getCategory());
        return true;
    }

    @Override
    protected String getAdUnitId() {
        // The ad unit used for the rewarded ad that grants sticker-pack credits.
        return getString(R.string.google_ad_reward_sticker_pack_add);
    }

    @Override
    protected void onAdFailed() {
        // Posts the interstitial unit id on the app event bus, wrapped in a StringTimestampHolder.
        // The pending pack is then started anyway, without touching the credit counter, so a
        // failed ad does not stop the download.
        EventBusHolder.getInstance().post(new StringTimestampHolder(getString(R.string.google_ad_interstitial_sticker_pack_add)));

        if (pendingPack != null) {
            StickerPackDownloadService.start(getContext(), pendingPack);
            pendingPack = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The null checks create each adapter only once per fragment instance, even if the
        // fragment is attached again.
        if (favouritePacksAdapter == null) {
            favouritePacksAdapter = new FavouriteStickerPacksRecyclerAdapter();
        }

        if (stickerPacksAdapter == null) {
            stickerPacksAdapter = new StickerPacksRecyclerAdapter();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapters outlive the view in fields, so they are detached from the RecyclerViews
        // before the view hierarchy is torn down.
        rvFavouriteStickerPacks.setAdapter(null);
        rvStickerPacks.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * The three handlers below differ only in the event accessor they read and the DownloadState
     * they set.
     */
    private void onPackErrorEvent(MessageErrorHolder event) {
        stickerPacksAdapter.refreshPackStatus(event.getMessage(), DownloadState.ERROR);
    }

    private void onPackQueriedEvent(TextHolder event) {
        stickerPacksAdapter.refreshPackStatus(event.getText(), DownloadState.QUERIED);
    }

    private void onPackDownloadedEvent(StickerPackDownloadedEvent event) {
        stickerPacksAdapter.refreshPackStatus(event.getPackId(), DownloadState.DOWNLOADED);
    }


    /**
     * Loads one category into the main list. Results are kept only while that category is still
     * the one selected in StickerManager, so a slow reply for an old category cannot overwrite the
     * new one.
     */
    private void loadPacksForCategory(StickerCategory category) {

        // Cached packs first; on failure load them and cache the result
        addDisposable(PersistenceHelper.loadStickerPacks(getContext(), category.getId())
                .subscribeWith(new SingleCallback<List<StickerPack>>() {

                    @Override
                    public void onError(Throwable e) {
                        // A cache miss shows the spinner and empties the list, so packs from the
                        // previous category are not left on screen during the fetch.
                        pbLoading.setVisibility(View.VISIBLE);
                        stickerPacksAdapter.clearItems();

                        addDisposable(StickerPackLoader.loadPacks(getContext(), category.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(packs -> {
                                    // Example: the user taps category A and then B. A's network
                                    // reply arrives later and fails this check, so it is neither
                                    // shown nor saved to the cache. The isActive check also skips
                                    // the view work once the fragment is no longer active.
                                    if (isActive() && category == StickerManager.getInstance().getCategory()) {
                                        pbLoading.setVisibility(View.GONE);
                                        stickerPacksAdapter.addPacks(packs);

                                        addDisposable(PersistenceHelper.saveStickerPacks(getContext(), category.getId(), packs)
                                                .subscribeWith(new CompletableCallback()));
                                    }
                                }, throwable -> {
                                    // On a network error only the spinner is hidden, so the list
                                    // stays empty.
                                    if (isActive()) {
                                        pbLoading.setVisibility(View.GONE);
                                    }
                                }));
                    }

                    @Override
                    public void onSuccess(List<StickerPack> t) {
                        // A cache hit replaces the whole list, but only if this category is still
                        // selected.
                        if (category == StickerManager.getInstance().getCategory()) {
                            stickerPacksAdapter.clearItems();
                            stickerPacksAdapter.addPacks(t);
                        }
                    }
                }));
    }


    private void buildCategories() {

        // Spacers before the first and after the last category
        View leadingSpacer = new View(getContext());
        // The spacer is 10dp wide and matches its content in height, giving the first chip room
        // from the edge.
        leadingSpacer.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtils.dipToPixels(getContext(), 10), ViewGroup.LayoutParams.WRAP_CONTENT));

        View trailingSpacer = new View(getContext());
        trailingSpacer.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtils.dipToPixels(getContext(), 10), ViewGroup.LayoutParams.WRAP_CONTENT));

        vgCategories.addView(leadingSpacer);
        // Adds one chip per enum constant, in declaration order, between the two spacers.
        for (StickerCategory category : StickerCategory.values()) {
            StickerCategoryView categoryView = new StickerCategoryView(getContext()).setStickerCategory(category)
                    .setCategoryClickListener(new StickerCategoryView.OnCategoryClickListener() {
                        @Override
                        public void onCategorySelected(StickerCategoryView categoryView) {
                            // Unselects the previous chip before the newly tapped one takes its
                            // place.
                            if (selectedCategoryView != null) {
                                selectedCategoryView.setSelected(false);
                            }

                            selectedCategoryView = categoryView;

                            // The category is stored before loading starts so that the category
                            // checks in loadPacksForCategory accept results for it.
                            StickerManager.getInstance().setCategory(categoryView.getStickerCategory());

                            loadPacksForCategory(categoryView.getStickerCategory());
                        }
                    });

            // Marks the chip of the category already held by StickerManager, so the highlight
            // matches the list that loadData shows.
            if (category == StickerManager.getInstance().getCategory()) {
                categoryView.setSelected(true);
                selectedCategoryView = categoryView;
            }

            vgCategories.addView(categoryView);
        }
        vgCategories.addView(trailingSpacer);
    }

    private void loadFavouritePacks() {

        // The fixed key "favourite" is used both as the cache key and as the category id passed to
        // the loader.
        addDisposable(PersistenceHelper.loadStickerPacks(getContext(), "favourite")
                .subscribeWith(new SingleCallback<List<StickerPack>>() {

                    @Override
                    public void onError(Throwable e) {
                        pbFavouriteLoading.setVisibility(View.VISIBLE);
                        favouritePacksAdapter.clearItems();

                        addDisposable(StickerPackLoader.loadPacks(getContext(), "favourite")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(packs -> {
                                    // No category check is needed here because the key never
                                    // changes; only the fragment's state is checked.
                                    if (isActive()) {
                                        pbFavouriteLoading.setVisibility(View.GONE);
                                        favouritePacksAdapter.addPacks(packs);

                                        addDisposable(PersistenceHelper.saveStickerPacks(getContext(), "favourite", packs)
                                                .subscribeWith(new CompletableCallback()));
                                    }
                                }, throwable -> {
                                    if (isActive()) {
                                        pbFavouriteLoading.setVisibility(View.GONE);
                                    }
                                }));
                    }

                    @Override
                    public void onSuccess(List<StickerPack> t) {
                        // A cache hit replaces the favourites strip wholesale.
                        favouritePacksAdapter.clearItems();
                        favouritePacksAdapter.addPacks(t);
                    }
                }));
    }

}
