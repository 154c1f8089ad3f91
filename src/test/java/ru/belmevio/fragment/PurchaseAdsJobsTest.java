/*
 * Tests the premium purchase and the ad gates through the hooks BillingClient.testPurchase and
 * RewardedVideoAd.testNext, which reset sets back to null after each test. Setup signs in, clears
 * the state of the three animal packs, selects ANIMALS, pauses Choreographer frames and grants
 * storage writing. It also subscribes to the event bus so that the text of each
 * StringTimestampHolder event lands in interstitials. Helpers open the boutique list, open a
 * pack's detail by row and pick an item in the latest AlertDialog. downloadStarted drains the
 * started services to find a StickerPackDownloadService start for a given pack.
 */
package ru.belmevio.fragment;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.settings.SettingsActivity;
import ru.belmevio.activity.stickers.StickerPackDetailActivity;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.model.holders.StringTimestampHolder;
import ru.belmevio.service.StickerPackDownloadService;
import ru.belmevio.stuff.StickerCategory;
import ru.belmevio.stuff.StickerManager;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.view.PromotionView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await;
import static ru.belmevio.testing.UiSteps.launch;
import static ru.belmevio.testing.UiSteps.next;

/**
 * The purchase and ad gates against the billing and ad stand-ins, which answer unpaid and reward nothing unless a
 * test's own call says otherwise: buying the full version, the rewarded video behind the purchase dialog and the
 * boutique (with the free-pack allowance), and the promotion on a pack's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAdsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This collects the texts of StringTimestampHolder events seen during a test. The failed-ad
     * test expects exactly one, and the rewarded test expects none.
     */
    private final List<String> interstitials = new ArrayList<>();
    /**
     * The subscription is disposed in reset, so events from one test cannot reach the next test's
     * list.
     */
    private Disposable bus;

    @Before
    public void signedIn() throws Exception {
        StubSignIn.signInAfresh().setLongPollHoldMillis(300);
        // The fresh sign-in gets 300 ms to settle before the pack state is changed.
        UiSteps.idleFor(300);
        // The stored state of the cats, dogs and birds packs is cleared, so what earlier tests
        // added does not carry over.
        for (String id : Arrays.asList("cats", "dogs", "birds")) StickerManager.getInstance().removeState(id);
        StickerManager.getInstance().setCategory(StickerCategory.ANIMALS);
        // Frames come on the looper's clock, so a spinner animating while a test waits leaves the looper idle.
        ShadowChoreographer.setPaused(true);
        // Writing to storage is granted up front for the download flows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bus = EventBusHolder.getInstance().toObservable().subscribe(o -> {
            if (o instanceof StringTimestampHolder) interstitials.add(((StringTimestampHolder) o).getText());
        });
    }

    @After
    public void reset() {
        UiSteps.closeAll();
        bus.dispose();
        // After this, purchases are unpaid and ads give no reward again for the next test.
        BillingClient.testPurchase = null;
        RewardedVideoAd.testNext = null;
        VKSdk.logout();
    }

    private static Purchase fullVersion() throws Exception {
        // The Purchase is built from JSON that holds only productId full_version_v1, with an empty
        // signature.
        return new Purchase("{\"productId\":\"full_version_v1\"}", "");
    }

    /** The boutique's list of animal packs on the main screen. */
    private static RecyclerView boutique(MainActivity main) throws Exception {
        // The stickers tab shows the boutique. The await needs all three animal packs and a bound
        // holder at position 2, so callers may use any row from 0 to 2.
        main.findViewById(R.id.bottom_stickers).performClick();
        await("animal packs", () -> {
            RecyclerView list = main.findViewById(R.id.rv_sticker_packs);
            return list != null && list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null;
        });
        return main.findViewById(R.id.rv_sticker_packs);
    }

    /** A tap on the boutique's row opens that pack's detail. */
    private static StickerPackDetailActivity detail(MainActivity main, int row) throws Exception {
        // This uses the holder at the given adapter position, so row must be 0, 1 or 2.
        boutique(main).findViewHolderForAdapterPosition(row).itemView.performClick();
        return next(main, StickerPackDetailActivity.class);
    }

    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This clicks list position item in the dialog's list. The tests pass 1, the ad entry of
        // the purchase dialog.
        dialog.getListView().performItemClick(null, item, item);
    }

    /** Whether the pack's download service was started (the start is taken; other services' starts are passed over). */
    private boolean downloadStarted(String packId) {
        // Each getNextStartedService call removes that start from the queue. Starts of other
        // services skipped on the way are gone for later calls, and so is the matching start once
        // found.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent().getClassName().equals(StickerPackDownloadService.class.getName())) {
                // The extra's key is the service class name followed by _sticker_pack. A download
                // for a different pack fails the assert instead of returning false.
                StickerPack pack = start.getParcelableExtra(StickerPackDownloadService.class.getName() + "_sticker_pack");
                assertEquals(packId, pack.getPackId());
                return true;
            }
        }
        return false;
    }

    @Test
    public void buyingTheFullVersionUnlocksNothingUnpaidAndLiftsTheAllowanceOnceBought() throws Exception {
        MainActivity main = next(launch(), MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        View fullVersion = settings.findViewById(R.id.vg_full_version);
        // Before buying, the full version row is visible.
        assertEquals(View.VISIBLE, fullVersion.getVisibility());

        // Unpaid: the purchase flow is cancelled.
        settings.findViewById(R.id.vg_buy).performClick();
        // With testPurchase null the flow is cancelled. After a fixed 500 ms idle, premium must
        // still be off and the row still shown.
        UiSteps.idleFor(500);
        assertFalse(PersistenceHelper.isPremiumSubscriptionEnabled(app));
        assertEquals(View.VISIBLE, fullVersion.getVisibility());

        // From here on, the billing hook answers with the full version purchase.
        BillingClient.testPurchase = fullVersion();
        settings.findViewById(R.id.vg_buy).performClick();
        await("premium", () -> PersistenceHelper.isPremiumSubscriptionEnabled(app));
        assertEquals(View.GONE, fullVersion.getVisibility());

        // Started again, with the free add spent, the app still starts a download and spends nothing.
        PersistenceHelper.decrementAddAvailableCount(app);
        // The decrement above spent the free add, so without premium a download would need
        // payment. A fresh launch then opens the cats detail.
        StickerPackDetailActivity detail = detail(next(launch(), MainActivity.class), 0);
        detail.findViewById(R.id.vg_download).performClick();
        assertTrue(downloadStarted("cats"));
        // The allowance was 0 after the decrement and is still 0, so the premium download neither
        // spends nor restores it.
        assertEquals(0, PersistenceHelper.getStickerPackAddAvailableCount(app));
    }

    @Test
    public void withNoAllowanceThePurchaseDialogsAdStartsADownloadOnlyWhenItRewards() throws Exception {
        MainActivity main = next(launch(), MainActivity.class);
        // The free add: spent on the first download.
        StickerPackDetailActivity cats = detail(main, 0);
        // The first download spends the only free add, which leaves the count at 0.
        cats.findViewById(R.id.vg_download).performClick();
        assertTrue(downloadStarted("cats"));
        assertEquals(0, PersistenceHelper.getStickerPackAddAvailableCount(app));
        // Finishing the cats detail brings main back to the front for the next detail.
        cats.finish();

        StickerPackDetailActivity dogs = detail(main, 1);
        dogs.findViewById(R.id.vg_download).performClick();
        // With no allowance, the download tap opens the purchase dialog and starts nothing.
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(purchase.isShowing());
        assertFalse(downloadStarted("dogs"));

        // The ad loads, plays and closes with no reward.
        choose(1);
        // A fixed 500 ms idle lets the unrewarded ad load, play and close. Nothing may be
        // downloaded or credited.
        UiSteps.idleFor(500);
        assertFalse(downloadStarted("dogs"));
        assertEquals(0, PersistenceHelper.getStickerPackAddAvailableCount(app));

        // The next rewarded ad grants 3 adds.
        RewardedVideoAd.testNext = RewardedVideoAd.TestOutcome.reward(3);
        dogs.findViewById(R.id.vg_download).performClick();
        choose(1);
        // await keeps calling downloadStarted, which drains the started services on each call
        // until the dogs download shows.
        await("download after the reward", () -> downloadStarted("dogs"));
        // One of the three pays for this download.
        assertEquals(2, PersistenceHelper.getStickerPackAddAvailableCount(app));
        // The rewarded path raises no interstitial event.
        assertTrue(interstitials.isEmpty());
    }

    @Test
    public void aRewardedAdThatFailsToLoadInTheBoutiqueAsksForAnInterstitialAndStartsTheDownload() throws Exception {
        MainActivity main = next(launch(), MainActivity.class);
        // Spending the free add forces the status tap in the list through the rewarded ad.
        PersistenceHelper.decrementAddAvailableCount(app);
        // The next rewarded ad fails to load with a no-fill error.
        RewardedVideoAd.testNext = RewardedVideoAd.TestOutcome.failLoad(AdRequest.ERROR_CODE_NO_FILL);
        RecyclerView packs = boutique(main);
        // The vg_status view of row 2, the birds pack, triggers the add straight from the list
        // rather than from a detail screen.
        packs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vg_status).performClick();

        await("download after the failed ad", () -> downloadStarted("birds"));
        // There must be exactly one bus event, and its text is the interstitial unit string for
        // sticker pack adds.
        assertEquals(Arrays.asList(main.getString(R.string.google_ad_interstitial_sticker_pack_add)), interstitials);
        // The fallback download leaves the allowance at 0, since the failed ad grants no credit.
        assertEquals(0, PersistenceHelper.getStickerPackAddAvailableCount(app));
    }

    @Test
    public void packDetailShowsThePromotionWhoseTapStartsThePurchase() throws Exception {
        MainActivity main = next(launch(), MainActivity.class);
        StickerPackDetailActivity detail = detail(main, 0);
        ViewGroup ads = detail.findViewById(R.id.vg_ads);
        // An ad banner never fills here, so the app's own promotion takes its place.
        await("promotion", () -> UiSteps.find(ads, PromotionView.class) != null);
        // The ads container must be visible, with the promotion inside it.
        assertEquals(View.VISIBLE, ads.getVisibility());

        BillingClient.testPurchase = fullVersion();
        // Tapping the promotion runs the purchase while the billing hook is set, so premium turns
        // on.
        UiSteps.find(ads, PromotionView.class).performClick();
        await("premium", () -> PersistenceHelper.isPremiumSubscriptionEnabled(app));
    }
}
