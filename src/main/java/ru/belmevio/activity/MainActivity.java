/*
 * Hosts the main screen: a three-page pager driven by a bottom navigation bar, a toolbar whose
 * title and menu items follow the selected page and its load state, and startup work such as
 * intent routing, share handling, profile caching and interstitial ads. Per-page load states
 * arrive through the event bus into pageStates, and both the page-change listener and
 * handlePageUpdate read that map to pick the toolbar title. Launch intents are parsed once in
 * onCreate, and a start page they request waits in pendingStartIndex until onCreateOptionsMenu
 * applies it. The longpoll service is started in onCreate and stopped in onDestroy.
 */
package ru.belmevio.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKApiUserFull;

import java.util.ArrayList;
import java.util.Date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.adapter.pager.MainPagerAdapter;
import ru.belmevio.dialog.AppRateDialog;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.EmptyHolder;
import ru.belmevio.model.holders.IndexedBackgroundHolder;
import ru.belmevio.model.holders.StringTimestampHolder;
import ru.belmevio.model.persistant.Share;
import ru.belmevio.service.LongpollService;
import ru.belmevio.stuff.firebase.FcmRegisterService;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.BannerAds;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.view.BottomNavigationViewEx;
import ru.belmevio.view.ExtendedViewPager;

public class MainActivity extends ThemeActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.vp_pager) ExtendedViewPager vpPager;
    @BindView(R.id.bottom_navigation) BottomNavigationViewEx bottomNavigation;
    /**
     * Set in onCreateOptionsMenu. Until then, updateToolbarForPage changes only the title and
     * skips menu item visibility.
     */
    private Menu optionsMenu;

    /**
     * On page selection, a page still connecting or refreshing gets the refreshing toolbar through
     * position -1, and any other page gets its own title and items. A position with no entry in
     * pageStates leaves the toolbar unchanged.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            BaseFragment.LoadState state = pageStates.get(position);
            if(state == null) return;
            switch(state) {
                case CONNECTING:
                case REFRESHING: updateToolbarForPage(-1); break;
                case DEFAULT: updateToolbarForPage(vpPager.getCurrentItem()); break;
            }
        }
    };
    /**
     * Load state per pager position. It is seeded to DEFAULT for positions 0 to 2 in onCreate and
     * updated from IndexedBackgroundHolder events.
     */
    private SparseArray<BaseFragment.LoadState> pageStates = new SparseArray<>();

    // page to select once the options menu exists, -1 if none
    private int pendingStartIndex = -1;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            // Only on a fresh start: the profile fetch waits 3000 ms. The rating dialog is offered
            // only after more than 12 launches, only if not yet accepted, and only when the random
            // draw comes out 0.
            new Handler().postDelayed(() -> loadUserProfile(), 3000);
            if(AppPreferences.getLaunchesCount(this) > 12 && !AppPreferences.isRateAppDialogAccepted(this) && AndroidUtils.randomInt(0, 8) == 0) {
                AppRateDialog dialog = new AppRateDialog(this);
                dialog.createDialog();
            }
            boolean fcmTokenRegistered = AppPreferences.isFcmTokenRegistered(this);
            Logger.logInfo("------------ fcm registered: " + fcmTokenRegistered);
            // The FCM alarm is scheduled only once READ_PHONE_STATE is granted. A denial shows a
            // toast and leaves the token unregistered, so the request repeats on the next fresh
            // start.
            if(!fcmTokenRegistered) {
                TedPermission.with((Context) this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                FcmRegisterService.scheduleAlarm(MainActivity.this);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Toast.makeText(MainActivity.this, R.string.permission_denied_READ_PHONE_STATE, Toast.LENGTH_LONG).show();
                            }
                        })
                        .setPermissions(Manifest.permission.READ_PHONE_STATE)
                        .check();
            }
        }

        setSupportActionBar(toolbar);
        // Same key that onSaveInstanceState writes. A fresh start or a missing key falls back to
        // page 0.
        String key = "current_page" + getClass().getName();
        int savedPosition = savedInstanceState != null && savedInstanceState.containsKey(key) ? savedInstanceState.getInt(key) : 0;
        vpPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // With swiping off, pages change only through setCurrentItem calls: the bottom bar
        // listener, and the restore here.
        vpPager.setSwipeEnabled(false);
        vpPager.setAnimationEnabled(false);
        vpPager.addOnPageChangeListener(pageChangeListener);
        vpPager.setCurrentItem(savedPosition);
        // With the three pages used here, a limit of 3 keeps every page alive, so hidden pages can
        // still report load states.
        vpPager.setOffscreenPageLimit(3);
        bottomNavigation.enableAnimation(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.enableItemShiftingMode(false);
        bottomNavigation.setTextSize(12f);
        bottomNavigation.setIconSize(24f, 24f);
        bottomNavigation.setCurrentItem(savedPosition);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Three items map to pager positions 0 to 2. The cloud item opens the user's own
                // dialog without switching pages. Unknown ids return false, so that item is not
                // marked selected.
                switch(item.getItemId()) {
                    case R.id.bottom_dialogs: vpPager.setCurrentItem(0); return true;
                    case R.id.bottom_users: vpPager.setCurrentItem(1); return true;
                    case R.id.bottom_stickers: vpPager.setCurrentItem(2); return true;
                    case R.id.bottom_cloud: Navigator.openSelfDialog(MainActivity.this, null, null); return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected BaseFragment createFragment() {
        // No single fragment is hosted; the pager supplies the pages.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Analytics is attached before super.onCreate runs the rest of the activity setup.
        Analytics.getInstance().attach(this);
        super.onCreate(savedInstanceState);

        // Seeding all three positions keeps pageStates.get non-null for every page, so the toolbar
        // logic never takes its null early return for them.
        pageStates.put(0, BaseFragment.LoadState.DEFAULT);
        pageStates.put(1, BaseFragment.LoadState.DEFAULT);
        pageStates.put(2, BaseFragment.LoadState.DEFAULT);

        LongpollService.start(this);
        // Bus events are delivered on the main thread and dispatched by holder type; any other
        // type is ignored. The subscription is registered through addDisposable.
        addDisposable(EventBusHolder.getInstance().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if(o instanceof EmptyHolder) {
                        logoutAndFinish((EmptyHolder) o);
                    } else if(o instanceof IndexedBackgroundHolder) {
                        handlePageUpdate((IndexedBackgroundHolder) o);
                    } else if(o instanceof StringTimestampHolder) {
                        StringTimestampHolder holder = (StringTimestampHolder) o;
                        showInterstitialAd(holder.getText(), holder.getTimestamp());
                    }
                }));

        // Routing runs only on a fresh start, so a recreated activity does not reopen the same
        // dialog or share screen. Both action and type must be non-null. For example, action
        // start_index with type index_users sets page 1 to be applied once the menu exists, while
        // an unknown index type leaves it -1.
        if(savedInstanceState == null) {
            String action = getIntent().getAction();
            String type = getIntent().getType();
            if(action != null && type != null) {
                String message = "action [@action] type [@type]";
                message = message.replace("@action", action);
                message = message.replace("@type", type);
                Logger.logInfo("-------------------- " + message);
                if((action.equals("start_dialog") && type.equals("user"))) {
                    openUserDialogFromIntent(getIntent());
                } else if(action.equals("start_dialog") && type.equals("group")) {
                    openCommunityDialogFromIntent(getIntent());
                } else if(action.equals("start_dialog") && type.equals("chat")) {
                    openChatDialogFromIntent(getIntent());
                } else if(action.equals("start_index")) {
                    if(type.equals("index_dialogs")) {
                        pendingStartIndex = 0;
                    } else if(type.equals("index_users")) {
                        pendingStartIndex = 1;
                    } else if(type.equals("index_stickers")) {
                        pendingStartIndex = 2;
                    }
                    Logger.logInfo("---- movetoindex init " + pendingStartIndex);
                } else if(action.equals(Intent.ACTION_SEND)) {
                    if("text/plain".equals(type)) {
                        shareTextFromIntent(getIntent());
                    } else if(type.startsWith("image/")) {
                        shareImageFromIntent(getIntent());
                    }
                } else if(action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                    if(type.startsWith("image/")) {
                        shareImagesFromIntent(getIntent());
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        optionsMenu = menu;
        // The requested page is applied through the bottom bar, so its listener moves the pager
        // and the highlight together. It is then reset to -1 so later menu rebuilds don't repeat
        // it.
        if(pendingStartIndex != -1) {
            switch(pendingStartIndex) {
                case 0: bottomNavigation.setSelectedItemId(R.id.bottom_dialogs); break;
                case 1: bottomNavigation.setSelectedItemId(R.id.bottom_users); break;
                case 2: bottomNavigation.setSelectedItemId(R.id.bottom_stickers); break;
            }
            pendingStartIndex = -1;
        }
        // Runs after optionsMenu is set, so item visibility can now be applied for the current
        // page.
        updateToolbarForPage(vpPager.getCurrentItem());
        return true;
    }

    @Override
    protected void onDestroy() {
        LongpollService.stop(this);
        vpPager.removeOnPageChangeListener(pageChangeListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case R.id.action_search: {
                // Search acts only on pages 0 and 1. On page 2 the item is hidden by
                // updateToolbarForPage, and a tap there would open nothing yet still return true.
                switch(vpPager.getCurrentItem()) {
                    case 0: Navigator.openSearchDialogs(this); break;
                    case 1: Navigator.openSearchUsers(this); break;
                }
                break;
            }
            case R.id.action_settings: Navigator.openSettings(this); break;
            case R.id.action_stickers: Navigator.openLocalStickerPacks(this); break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Index 8050 updates page 0 and 8060 updates page 1. Any other index leaves the map unchanged
     * but still refreshes the title. The title follows the current page's state, not the changed
     * page's. For example, a REFRESHING event for page 1 while page 0 is shown in DEFAULT keeps
     * the messages title.
     */
    private void handlePageUpdate(IndexedBackgroundHolder holder) {
        int index = holder.getIndex();
        // the event index tells which page the state belongs to
        switch(index) {
            case 8050: pageStates.put(0, holder.getLoadState()); break;
            case 8060: pageStates.put(1, holder.getLoadState()); break;
        }
        // Unlike updateToolbarForPage, this path changes only the title and leaves menu item
        // visibility as it was.
        BaseFragment.LoadState state = pageStates.get(vpPager.getCurrentItem());
        if(state == null) return;
        switch(state) {
            case CONNECTING:
            case REFRESHING: getSupportActionBar().setTitle(R.string.refreshing); break;
            case DEFAULT: {
                switch(vpPager.getCurrentItem()) {
                    case 0: getSupportActionBar().setTitle(R.string.messages); break;
                    case 1: getSupportActionBar().setTitle(R.string.friends); break;
                    case 2: getSupportActionBar().setTitle(R.string.stickers); break;
                }
                break;
            }
        }
    }

    private void logoutAndFinish(EmptyHolder holder) {
        // The holder carries nothing that is read here; its arrival alone sends the user to the
        // welcome screen and finishes this activity.
        Navigator.openWelcome(this);
        finish();
    }

    /**
     * Pages 0 and 1 show search and settings, and page 2 shows only the sticker packs item. Any
     * other position, used as -1 for loading states, shows the refreshing title with every item
     * hidden. The title is set even before the menu exists; visibility changes wait for
     * optionsMenu.
     */
    private void updateToolbarForPage(int position) {
        switch(position) {
            case 0:
                getSupportActionBar().setTitle(R.string.messages);
                if(optionsMenu != null) {
                    optionsMenu.findItem(R.id.action_stickers).setVisible(false);
                    optionsMenu.findItem(R.id.action_search).setVisible(true);
                    optionsMenu.findItem(R.id.action_settings).setVisible(true);
                } else {
                    return;
                }
                break;
            case 1:
                getSupportActionBar().setTitle(R.string.friends);
                if(optionsMenu != null) {
                    optionsMenu.findItem(R.id.action_stickers).setVisible(false);
                    optionsMenu.findItem(R.id.action_search).setVisible(true);
                    optionsMenu.findItem(R.id.action_settings).setVisible(true);
                } else {
                    return;
                }
                break;
            case 2:
                getSupportActionBar().setTitle(R.string.stickers);
                if(optionsMenu != null) {
                    optionsMenu.findItem(R.id.action_search).setVisible(false);
                    optionsMenu.findItem(R.id.action_settings).setVisible(false);
                    optionsMenu.findItem(R.id.action_stickers).setVisible(true);
                } else {
                    return;
                }
                break;
            default:
                getSupportActionBar().setTitle(R.string.refreshing);
                if(optionsMenu != null) {
                    optionsMenu.findItem(R.id.action_stickers).setVisible(false);
                    optionsMenu.findItem(R.id.action_search).setVisible(false);
                    optionsMenu.findItem(R.id.action_settings).setVisible(false);
                } else {
                    return;
                }
                break;
        }
    }

    private void openUserDialogFromIntent(Intent intent) {
        // The Handler is created on the main thread during onCreate, so the lookup and navigation
        // run there 250 ms later, after onCreate has returned. A missing extra opens nothing. A
        // user whose id matches the current user opens the self dialog instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VKApiUser user = intent.getParcelableExtra(BaseDialogFragment.userArgKey);
                if(user != null) {
                    if(VkMessageHelper.getCurrentUserId() == user.id) {
                        Navigator.openSelfDialog(MainActivity.this, null, null);
                    } else {
                        Navigator.openUserDialog(MainActivity.this, user, null, null);
                    }
                }
            }
        }, 250);
    }

    private void openCommunityDialogFromIntent(Intent intent) {
        // Same deferred pattern, reading a community extra; a null extra opens nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VKApiCommunity group = intent.getParcelableExtra(BaseDialogFragment.groupArgKey);
                if(group != null) {
                    Navigator.openGroupDialog(MainActivity.this, group, null, null);
                }
            }
        }, 250);
    }

    private void openChatDialogFromIntent(Intent intent) {
        // Same deferred pattern for a chat extra, opened with the chat screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VKApiDialog dialog = intent.getParcelableExtra(BaseDialogFragment.chatArgKey);
                if(dialog != null) {
                    Navigator.openChat(MainActivity.this, dialog, null, null);
                }
            }
        }, 250);
    }

    private void shareTextFromIntent(Intent intent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null EXTRA_TEXT opens nothing. Otherwise the text is wrapped in a Share for
                // the share screen.
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if(text != null) {
                    Share share = new Share(text);
                    Navigator.openShare(MainActivity.this, share);
                }
            }
        }, 250);
    }

    private void shareImageFromIntent(Intent intent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A single shared image arrives as one stream Uri; a null one opens nothing.
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(uri != null) {
                    Share share = new Share(uri);
                    Navigator.openShare(MainActivity.this, share);
                }
            }
        }, 250);
    }

    private void shareImagesFromIntent(Intent intent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Multiple images arrive as a Uri list under the same stream key; a null list
                // opens nothing.
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if(uris != null) {
                    Share share = new Share(uris);
                    Navigator.openShare(MainActivity.this, share);
                }
            }
        }, 250);
    }

    /**
     * Fetches the full profile with a null id, stores sex and birthday for the ad targeting in
     * showInterstitialAd, then saves the user to Realm. On error, SingleCallback's default
     * handling runs and the stored values stay as they were.
     */
    private void loadUserProfile() {
        addDisposable(VkApi.getUserFull((Integer) null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<VKApiUserFull>() {
                    @Override
                    public void onSuccess(VKApiUserFull user) {
                        PersistenceHelper.setSelfSex(MainActivity.this, user.sex);
                        PersistenceHelper.setSelfBirthday(MainActivity.this, user.bdate);
                        addDisposable(RealmRepository.saveUser(user)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                }));
    }

    /**
     * Non-null while an interstitial is loading, waiting or shown. It doubles as the guard that
     * allows only one at a time.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Driven by StringTimestampHolder events: the text is the ad unit id, and the timestamp is the
     * minimum delay in ms measured from the request start.
     */
    private void showInterstitialAd(String unit_id, final long delay) {
        Logger.logInfo("-------------------- showInterstitialAd unit_id: " + unit_id + " delay: " + delay + " current_interstitial_ad: " + interstitialAd);
        // A request arriving while another ad is pending is dropped, not queued.
        if(interstitialAd != null) return;
        final long start_time = System.currentTimeMillis();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(unit_id);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // show no earlier than the requested delay after the request started
                if(delay > 0) {
                    // For example, with a delay of 5000 and a load that took 1200 ms, the ad is
                    // shown 3800 ms later. A load slower than the delay shows at once. The
                    // activity is checked just before showing.
                    long current_time = System.currentTimeMillis();
                    long spent_time = current_time - start_time;
                    if(spent_time < delay) {
                        AndroidUtils.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isActivityAlive()) interstitialAd.show();
                            }
                        }, delay - spent_time);
                    } else {
                        if(isActivityAlive()) interstitialAd.show();
                    }
                } else {
                    if(isActivityAlive()) interstitialAd.show();
                }
                Analytics.getInstance().logEvent("ads", "ad_interstitial_loaded", null, null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Clearing the field on failure, on close or on leaving the app lets the next
                // event load a fresh ad.
                interstitialAd = null;
                Analytics.getInstance().logEvent("ads", "ad_interstitial_failed_to_load", BannerAds.errorCodeName(errorCode), null);
            }

            @Override
            public void onAdOpened() {
                Analytics.getInstance().logEvent("ads", "ad_interstitial_opened", null, null);
            }

            @Override
            public void onAdClosed() {
                interstitialAd = null;
            }

            @Override
            public void onAdLeftApplication() {
                interstitialAd = null;
            }

            @Override
            public void onAdClicked() {
                Analytics.getInstance().logEvent("ads", "ad_interstitial_clicked", null, null);
            }

        });
        int selfSex = PersistenceHelper.getSelfSex(this);
        // A stored sex of -1 sends no gender. A stored 1 is sent as 2, and any other value as 1.
        Integer gender = selfSex == -1 ? null : (selfSex == 1 ? 2 : 1);
        Date birthday = PersistenceHelper.getSelfBirthday(this);
        AdRequest adRequest = BannerAds.buildAdRequest(gender, birthday, null);
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs the bottom bar with the pager. The cloud item returns true, so it stays
        // highlighted while the pager keeps its page.
        switch(vpPager.getCurrentItem()) {
            case 0: bottomNavigation.setSelectedItemId(R.id.bottom_dialogs); break;
            case 1: bottomNavigation.setSelectedItemId(R.id.bottom_users); break;
            case 2: bottomNavigation.setSelectedItemId(R.id.bottom_stickers); break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String key = "current_page" + getClass().getName();
        // Saved under the class-specific key that setupViews reads back.
        outState.putInt(key, vpPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }
}
