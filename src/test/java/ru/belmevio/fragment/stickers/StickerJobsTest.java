/*
 * Runs the sticker flows end to end under Robolectric against VkStubServer. Setup waits for the
 * app's start work, then clears stored packs in Realm, StickerManager download states, the
 * category, and unpacked files and thumbnails, so every test begins with no packs. Tests reach
 * screens through launch and next, find fragments by class, and read rows with titles. Robolectric
 * only records service starts, so started finds a pending start and startService runs it by hand.
 * install writes packs into Realm, and optionally their folders, as a finished download would, so
 * the later tests need no download. Teardown clears the test purchase and logs out of VK.
 */
package ru.belmevio.fragment.stickers;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.MainUnauthorizedActivity;
import ru.belmevio.activity.dialog.DialogActivity;
import ru.belmevio.activity.stickers.LocalStickerPacksActivity;
import ru.belmevio.activity.stickers.StickerPackDetailActivity;
import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.app.StickerPaths;
import ru.belmevio.dependencies.emoji.StickersPageView;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.StringTimestampHolder;
import ru.belmevio.service.StickerPackDownloadService;
import ru.belmevio.service.messaging.MessagingService;
import ru.belmevio.stuff.DownloadState;
import ru.belmevio.stuff.StickerCategory;
import ru.belmevio.stuff.StickerManager;
import ru.belmevio.stuff.StickerPackLoader;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await;
import static ru.belmevio.testing.UiSteps.launch;
import static ru.belmevio.testing.UiSteps.next;

/**
 * The sticker jobs from the app's start against the stand-in server: the boutique lists the bundled packs, a pack
 * downloads from its VK document, its detail shows previews, my packs are removed and reordered, a
 * sticker is sent into a conversation, and a sticker send asks for an interstitial unless premium.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {

    /**
     * Pack ids whose download state freshState clears; an id not listed would keep whatever state
     * an earlier test left in the shared StickerManager instance.
     */
    private static final String[] PACKS = {"cats", "dogs", "birds", "flowers", "shapes", "memes", "reactions", "stars"};

    @Before
    public void freshState() throws Exception {
        StubSignIn.freshServer().setLongPollHoldMillis(300);
        // The app's start marks the stored packs downloaded: let it, then remove them.
        UiSteps.idleFor(300);
        for (LocalStickerPack pack : RealmRepository.loadStickerPacks().blockingGet()) {
            // blockingAwait makes each deletion finish before the next step, so no test sees a
            // pack half removed.
            RealmRepository.deleteStickerPack(pack.getStickerPack().getPackId()).blockingAwait();
        }
        for (String id : PACKS) StickerManager.getInstance().removeState(id);
        // Resets the boutique to the animals category, which boutique expects to hold three packs.
        StickerManager.getInstance().setCategory(StickerCategory.ANIMALS);
        // Removes unpacked packs and thumbnails so that file counts and folder checks start from
        // empty directories.
        AndroidUtils.deleteRecursively(new File(StickerPaths.packsPath));
        AndroidUtils.deleteRecursively(new File(StickerPaths.thumbsPath));
        // Frames come on the looper's clock, so a spinner animating while a test waits leaves the looper idle.
        ShadowChoreographer.setPaused(true);
        // Granted up front so that downloading and unpacking never stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        BillingClient.testPurchase = null;
        VKSdk.logout();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Returns the first fragment of the class; a missing fragment raises AssertionError,
        // failing the test with the class name instead of a NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** The pending start of a service of that class (earlier starts of other services are passed over), or null. */
    private static Intent started(Class<? extends Service> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        // peek leaves the queue alone, and only non-matching intents are popped. For a queue of
        // [other, MessagingService], the other start is dropped and MessagingService is returned,
        // still at the head.
        while (next != null && !next.getComponent().getClassName().equals(cls.getName())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        }
        return next;
    }

    /** Starts the service as the system does on its pending start. */
    private static Service startService(Class<? extends Service> cls) {
        // started leaves the matching intent at the head of the queue, so getNextStartedService
        // pops exactly that start.
        assertTrue(cls.getSimpleName() + " not started", started(cls) != null);
        return UiSteps.startService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** The titles of the list's rows, after a frame lays them out. */
    private static List<String> titles(RecyclerView list) {
        // Idling lets a layout pass bind the rows before their holders are read.
        UiSteps.idleFor(100);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Unbound positions give null instead of being skipped, so the list stays as long as
            // the item count and indexes line up with adapter positions.
            titles.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static MainActivity signedInMain() throws Exception {
        StubSignIn.signIn();
        // launch starts the app's entry activity, and next returns the MainActivity it went on to
        // start after sign-in.
        return next(launch(), MainActivity.class);
    }

    private static StickerPacksBoutiqueFragment boutique(MainActivity main) throws Exception {
        main.findViewById(R.id.bottom_stickers).performClick();
        StickerPacksBoutiqueFragment boutique = fragment(main, StickerPacksBoutiqueFragment.class);
        // Three animal packs, the category setup selects; waiting here also means the adapter is
        // filled before any test reads it.
        await("animal packs", () -> boutique.rvStickerPacks.getAdapter().getItemCount() == 3);
        return boutique;
    }

    @Test
    public void boutiqueListsTheBundledPacksOnTheMainScreenAndWithoutAnAccount() throws Exception {
        StickerPacksBoutiqueFragment boutique = boutique(signedInMain());
        // The favourites list fills separately from the category list, so it gets its own wait.
        await("favourites", () -> boutique.rvFavouriteStickerPacks.getAdapter().getItemCount() == 3);
        assertTrue(titles(boutique.rvStickerPacks).containsAll(Arrays.asList("Cats", "Dogs", "Birds")));

        // The memes chip: spacer, animals, others, memes.
        boutique.vgCategories.getChildAt(3).performClick();
        await("meme packs", () -> boutique.rvStickerPacks.getAdapter().getItemCount() == 2);
        assertTrue(titles(boutique.rvStickerPacks).containsAll(Arrays.asList("Memes", "Reactions")));

        VKSdk.logout();
        // With no account, launch lands on the welcome screen, and its stickers entry opens an
        // unauthorized host for the same boutique fragment.
        Activity welcome = launch();
        welcome.findViewById(R.id.vg_goto_stickers).performClick();
        MainUnauthorizedActivity unauthorized = next(welcome, MainUnauthorizedActivity.class);
        StickerPacksBoutiqueFragment anonymous = fragment(unauthorized, StickerPacksBoutiqueFragment.class);
        await("packs without an account", () -> anonymous.rvStickerPacks.getAdapter().getItemCount() == 2
                && anonymous.rvFavouriteStickerPacks.getAdapter().getItemCount() == 3);
    }

    @Test
    public void downloadingAPackFetchesItsDocumentUnzipsAndStoresIt() throws Exception {
        StickerPacksBoutiqueFragment boutique = boutique(signedInMain());
        // Called for its idle side effect, so the holder at position 0 is bound before its status
        // view is clicked.
        titles(boutique.rvStickerPacks);
        boutique.rvStickerPacks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vg_status).performClick();

        // The status click only records a start of the download service; running it here performs
        // the download.
        startService(StickerPackDownloadService.class);
        await("downloaded", () -> StickerManager.getInstance().getState("cats") == DownloadState.DOWNLOADED);

        // The first docs.getById request must name this pack's document.
        assertEquals("-1_100", VkStubServer.start().calls("docs.getById").get(0).get("docs"));
        // The archive unpacks into a folder named by pack id and version, holding four files.
        assertEquals(4, new File(StickerPaths.packsPath + "/cats_1").listFiles().length);
        List<LocalStickerPack> stored = RealmRepository.loadStickerPacks().blockingGet();
        assertEquals(1, stored.size());
        assertEquals("Cats", stored.get(0).getStickerPack().getTitle());
        // The stored count of packs that may still be added drops to 0 after this one download.
        assertEquals(0, PersistenceHelper.getStickerPackAddAvailableCount(RuntimeEnvironment.getApplication()));
        // The row now shows the pack as downloaded, with nothing left to tap.
        titles(boutique.rvStickerPacks);
        assertFalse(boutique.rvStickerPacks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vg_status).hasOnClickListeners());
    }

    @Test
    public void packDetailShowsItsTitleAndPreviewsFromTheArchive() throws Exception {
        StickerPacksBoutiqueFragment boutique = boutique(signedInMain());
        titles(boutique.rvStickerPacks);
        // Position 1 is the second animal pack; tapping the row itself, not its status view, opens
        // the detail screen.
        boutique.rvStickerPacks.findViewHolderForAdapterPosition(1).itemView.performClick();

        StickerPackDetailActivity detailActivity = next(boutique.getActivity(), StickerPackDetailActivity.class);
        StickerPackDetailFragment detail = fragment(detailActivity, StickerPackDetailFragment.class);
        assertEquals("Dogs", detail.tvTitle.getText().toString());
        // Previews appear only after the archive is fetched, so the loader is gone and the
        // download button is shown.
        await("previews", () -> detail.rvStickers.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, detail.pbLoading.getVisibility());
        assertEquals(View.VISIBLE, detail.tvDownload.getVisibility());
        // The detail screen fetches its own pack's document, a different id from the one the
        // download test asserts.
        assertEquals("-1_102", VkStubServer.start().calls("docs.getById").get(0).get("docs"));
    }

    /** Stores packs as a finished download does. */
    private static void install(String category, String... ids) {
        install(category, true, ids);
    }

    private static void install(String category, boolean unpacked, String... ids) {
        // Loads the category's packs synchronously; an id not found in that category is skipped
        // without error.
        for (StickerPack pack : StickerPackLoader.loadPacks(RuntimeEnvironment.getApplication(), category).blockingGet()) {
            if (Arrays.asList(ids).contains(pack.getPackId())) {
                RealmRepository.appendStickerPacks(new LocalStickerPack(pack)).blockingAwait();
                // The folder name follows the packId_version layout a download produces; with
                // unpacked false it is not made, and the code that needs the files must fetch
                // them.
                if (unpacked) new File(StickerPaths.packsPath + "/" + pack.getPackId() + "_" + pack.getVersion()).mkdirs();
            }
        }
    }

    private static LocalStickerPacksFragment openMyPacks(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_stickers);
        LocalStickerPacksActivity activity = next(main, LocalStickerPacksActivity.class);
        return fragment(activity, LocalStickerPacksFragment.class);
    }

    @Test
    public void myPacksRemovesAPackAndKeepsADraggedOrder() throws Exception {
        // Appended in the order cats, dogs, birds, which the list then shows reversed.
        install("animals", "cats", "dogs", "birds");
        MainActivity main = signedInMain();
        LocalStickerPacksFragment myPacks = openMyPacks(main);
        await("my packs", () -> myPacks.rvLocalStickerPacks.getAdapter().getItemCount() == 3);
        // The last added first.
        assertEquals(Arrays.asList("Birds", "Dogs", "Cats"), titles(myPacks.rvLocalStickerPacks));

        // Removes position 1, the middle pack, then confirms the dialog.
        myPacks.rvLocalStickerPacks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vg_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("removed", () -> myPacks.rvLocalStickerPacks.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Birds", "Cats"), titles(myPacks.rvLocalStickerPacks));
        // Removing a pack deletes its unpacked folder as well as its Realm record.
        assertFalse(new File(StickerPaths.packsPath + "/dogs_1").exists());
        assertEquals(2, RealmRepository.loadStickerPacks().blockingGet().size());

        // Long-press "Birds" and drag it down below "Cats".
        RecyclerView list = myPacks.rvLocalStickerPacks;
        View birds = list.findViewHolderForAdapterPosition(0).itemView;
        // The touch starts at the centre of the Birds row, in list coordinates, since that row
        // sits at the top.
        float x = birds.getWidth() / 2f, y = birds.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the pointer 1000 ms on the looper clock lets the long press fire and start the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of a fifth of a row height each carry the pointer two rows down; event
            // times rise 16 ms per step after the hold.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + step * 16, MotionEvent.ACTION_MOVE, x, y + step * birds.getHeight() / 5f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Releasing two rows below the start drops Birds below Cats.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x, y + 2 * birds.getHeight(), 0));
        // The order is saved asynchronously, so the test waits until Realm lists cats first.
        await("order saved", () -> RealmRepository.loadStickerPacks().blockingGet().get(0).getStickerPack().getPackId().equals("cats"));

        // A fresh screen reads the saved order from Realm, which proves the drag persisted and was
        // not only shown.
        LocalStickerPacksFragment reopened = openMyPacks(main);
        await("my packs again", () -> reopened.rvLocalStickerPacks.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Cats", "Birds"), titles(reopened.rvLocalStickerPacks));
    }

    private static View conversationWith(MainActivity main, String name) {
        RecyclerView dialogs = main.findViewById(R.id.rv_dialogs);
        // Only rows attached now are searched; null, including when there is no list yet, lets
        // await keep polling.
        for (int i = 0; dialogs != null && i < dialogs.getChildCount(); i++) {
            TextView title = dialogs.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.getText().toString().contains(name)) return dialogs.getChildAt(i);
        }
        return null;
    }

    /** Opens the conversation with Anna from the main screen's list, then the emoji panel on the first pack's page. */
    private static RecyclerView stickersInConversation(MainActivity main) throws Exception {
        await("conversation with Anna", () -> conversationWith(main, "Anna") != null);
        // Looked up again because the await keeps only a boolean, not the row it found.
        View anna = conversationWith(main, "Anna");
        anna.performClick();
        DialogActivity dialog = next(main, DialogActivity.class);
        BaseDialogFragment conversation = fragment(dialog, BaseDialogFragment.class);
        // The emoji button is tapped only after the conversation has built its private emojiPanel
        // field, read by reflection.
        await("emoji panel", () -> ReflectionHelpers.getField(conversation, "emojiPanel") != null);

        dialog.findViewById(R.id.iv_emoji).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // Tabs: emoji, recent stickers, then the installed pack, whose page lists the pack's stickers.
        TabLayout tabs = (TabLayout) UiSteps.find(popup.getContentView(), TabLayout.class);
        // Three tabs holds only while exactly one pack is installed, so each test using this
        // helper installs a single pack.
        assertEquals(3, tabs.getTabCount());
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        await("pack page", () -> {
            View page = UiSteps.find(popup.getContentView(), StickersPageView.class);
            RecyclerView stickers = page == null ? null : (RecyclerView) UiSteps.find(page, RecyclerView.class);
            // The page counts as ready once its sticker list has a bound holder at position 0.
            return stickers != null && stickers.findViewHolderForAdapterPosition(0) != null;
        });
        // Looked up again because the await's lambda returns only whether the page was ready.
        return (RecyclerView) UiSteps.find(UiSteps.find(popup.getContentView(), StickersPageView.class), RecyclerView.class);
    }

    @Test
    public void aStickerTappedInTheEmojiPanelIsUploadedAsGraffitiThenSentAsItsDocument() throws Exception {
        // Installed without its files: the pack's page fetches the archive.
        install("animals", false, "cats");
        RecyclerView stickers = stickersInConversation(signedInMain());
        // The installed pack's page lists four stickers.
        assertEquals(4, stickers.getAdapter().getItemCount());
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // started skips other services' starts; only a MessagingService start counts.
        await("upload started", () -> started(MessagingService.class) != null);
        startService(MessagingService.class);
        await("sent", () -> VkStubServer.start().calls("messages.send").size() == 1);
        String attachment = VkStubServer.start().calls("messages.send").get(0).get("attachment");
        assertEquals("2", VkStubServer.start().calls("messages.send").get(0).get("peer_id"));
        // The send must carry a document attachment, and the upload server must have been asked
        // for the graffiti type.
        assertTrue(attachment, attachment.startsWith("doc1_"));
        assertEquals("graffiti", VkStubServer.start().calls("docs.getUploadServer").get(0).get("type"));

        // Tapped again, the sticker goes as the document it already is, with no upload.
        await("document id stored", () -> RealmRepository.loadRecentStickers().blockingGet().size() == 1);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        await("sent again", () -> started(MessagingService.class) != null);
        startService(MessagingService.class);
        await("sent again", () -> VkStubServer.start().calls("messages.send").size() == 2);
        assertEquals(attachment, VkStubServer.start().calls("messages.send").get(1).get("attachment"));
        // Only one docs.save across both sends shows the second send skipped the upload.
        assertEquals(1, VkStubServer.start().calls("docs.save").size());
    }

    @Test
    public void aStickerSendAsksForAnInterstitialUnlessTheFullVersionIsBought() throws Exception {
        // Another pack than the other tests send from, whose sticker files they have not stored.
        install("animals", "dogs");
        // Adds an empty sticker file inside the folder install just made for the pack.
        new File(StickerPaths.packsPath + "/dogs_1/2001.png").createNewFile();
        List<String> ads = new ArrayList<>();
        // Collects the text of every StringTimestampHolder posted on the bus; the finally block
        // disposes it so the subscription does not outlive the test.
        Disposable bus = EventBusHolder.getInstance().toObservable().subscribe(o -> {
            if (o instanceof StringTimestampHolder) ads.add(((StringTimestampHolder) o).getText());
        });
        try {
            MainActivity main = signedInMain();
            stickersInConversation(main).findViewHolderForAdapterPosition(0).itemView.performClick();
            // Both the ad request and the send's service start must happen before assertions run.
            await("interstitial asked", () -> !ads.isEmpty() && started(MessagingService.class) != null);
            // Pops the first send's start without running it, so the next started call sees only a
            // new start.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Exactly one request was made, for the sticker-send interstitial.
            assertEquals(Arrays.asList(main.getString(R.string.google_ad_interstitial_sticker_send)), ads);

            // A purchase the user owns: the next screen's billing finds it and the premium flag is set.
            BillingClient.testPurchase = new Purchase("{\"productId\":\"full_version_v1\"}", "");
            // Opening the conversation again creates a new activity whose billing check finds the
            // test purchase and stores the premium flag.
            RecyclerView stickers = stickersInConversation(main);
            assertTrue(PersistenceHelper.isPremiumSubscriptionEnabled(main));
            stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
            await("sent", () -> started(MessagingService.class) != null);
            // Extra idle time gives any late ad request the chance to arrive before the count is
            // checked.
            UiSteps.idleFor(500);
            // Still one request: the premium send asked for no interstitial.
            assertEquals(1, ads.size());
        } finally {
            bus.dispose();
        }
    }
}
