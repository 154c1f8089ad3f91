/*
 * Exercises RealmRepository's static Rx calls under Robolectric, blocking on each with
 * blockingAwait or blockingGet so every assertion sees committed data. clearStore runs before
 * every test and empties sticker packs, friends and the user index, so those results do not depend
 * on test order. Per-peer settings, recent stickers and link previews are not cleared there.
 * Sticker pack tests also drive LocalStickerPacksRecyclerAdapter, whose swap listener writes each
 * reorder back through saveStickerPacks. Private helpers at the end build packs and users and
 * reduce results to lists of ids or files for comparison.
 */
package ru.belmevio.model;

import android.util.SparseArray;

import com.vk.sdk.api.model.VKApiUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import ru.belmevio.adapter.stickers.LocalStickerPacksRecyclerAdapter;
import ru.belmevio.api.model.Archive;
import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.api.model.PathPair;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.model.persistant.StoredValue;
import ru.belmevio.utils.types.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RealmRepositoryTest {

    /**
     * Files made by the recent-sticker tests live in a folder JUnit creates before each test and
     * deletes after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void clearStore() {
        // Packs are deleted by the ids just loaded; since deleting an unknown id fails, each
        // loaded id must still be stored when its delete runs.
        for (LocalStickerPack pack : RealmRepository.loadStickerPacks().blockingGet()) {
            RealmRepository.deleteStickerPack(pack.getStickerPack().getPackId()).blockingAwait();
        }
        // Both user stores are replaced with empty lists, so friends and hints start empty in
        // every test.
        RealmRepository.replaceUsers(new ArrayList<VKApiUser>(), true).blockingAwait();
        RealmRepository.replaceUserIndex(new ArrayList<VKApiUser>(), true).blockingAwait();
    }

    // --- sticker packs (download service appends, the local packs screen reorders and deletes)

    @Test
    public void downloadedPacksLoadNewestFirstWithTheirFields() {
        // Each append is awaited before the next, so cats is stored before dogs and their order is
        // definite.
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("cats", "Cats"))).blockingAwait();
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("dogs", "Dogs"))).blockingAwait();

        List<LocalStickerPack> packs = RealmRepository.loadStickerPacks().blockingGet();

        // Loads newest first: dogs, appended last, comes first.
        assertEquals(Arrays.asList("dogs", "cats"), ids(packs));
        LocalStickerPack cats = packs.get(1);
        assertEquals("Cats", cats.getStickerPack().getTitle());
        // Version 3 and the zip link are the values the pack helper sets, checked to show every
        // field survives the round trip.
        assertEquals(3, cats.getStickerPack().getVersion());
        assertEquals("https://example.org/cats.zip", cats.getStickerPack().getArchive().getLink());
    }

    @Test
    public void draggingAPackSavesTheSwapInPlace() {
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("cats", "Cats"))).blockingAwait();
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("dogs", "Dogs"))).blockingAwait();
        // The adapter shows the stored order [dogs, cats], and every swap it reports is written at
        // once through saveStickerPacks.
        LocalStickerPacksRecyclerAdapter adapter = new LocalStickerPacksRecyclerAdapter();
        adapter.addPacks(RealmRepository.loadStickerPacks().blockingGet());
        adapter.setSwapListener((from, to) -> RealmRepository.saveStickerPacks(from, to).blockingAwait());

        // canMove returns true and reports the swap, so the stored order becomes [cats, dogs].
        assertTrue(adapter.canMove(0, 1));

        assertEquals(Arrays.asList("cats", "dogs"), ids(RealmRepository.loadStickerPacks().blockingGet()));
    }

    @Test
    public void aPackDraggedPastTwoRowsInOneMoveSavesTheOrderShown() {
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("cats", "Cats"))).blockingAwait();
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("dogs", "Dogs"))).blockingAwait();
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("birds", "Birds"))).blockingAwait();
        LocalStickerPacksRecyclerAdapter adapter = new LocalStickerPacksRecyclerAdapter();
        adapter.addPacks(RealmRepository.loadStickerPacks().blockingGet());
        adapter.setSwapListener((from, to) -> RealmRepository.saveStickerPacks(from, to).blockingAwait());

        // Shown order [birds, dogs, cats]; moving row 0 to row 2 gives [dogs, cats, birds], and
        // the store must end the same, not with a single pairwise exchange of the end rows.
        assertTrue(adapter.canMove(0, 2));

        assertEquals(Arrays.asList("dogs", "cats", "birds"), ids(RealmRepository.loadStickerPacks().blockingGet()));
    }

    @Test
    public void deletingAPackRemovesOnlyItAndAnUnknownIdFails() {
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("cats", "Cats"))).blockingAwait();
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("dogs", "Dogs"))).blockingAwait();

        RealmRepository.deleteStickerPack("cats").blockingAwait();

        assertEquals(Arrays.asList("dogs"), ids(RealmRepository.loadStickerPacks().blockingGet()));
        // A second delete of the same id must signal an error instead of completing quietly.
        RealmRepository.deleteStickerPack("cats").test().assertError(Exception.class);
    }

    @Test
    public void aPackDownloadedAfterADeletionLoadsFirst() {
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("cats", "Cats"))).blockingAwait();
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("dogs", "Dogs"))).blockingAwait();
        RealmRepository.deleteStickerPack("cats").blockingAwait();

        // Even after a deletion has left a gap, a newly appended pack is placed above all
        // remaining ones.
        RealmRepository.appendStickerPacks(new LocalStickerPack(pack("birds", "Birds"))).blockingAwait();

        assertEquals(Arrays.asList("birds", "dogs"), ids(RealmRepository.loadStickerPacks().blockingGet()));
    }

    // --- recent stickers: sent sticker files are stored as documents and listed last-used first

    @Test
    public void recentStickersFollowSaveAndTouchOrderAndSkipRemovedFiles() throws Exception {
        File first = folder.newFile("first.webp");
        File second = folder.newFile("second.webp");
        RealmRepository.saveSticker("doc1_first", first).blockingAwait();
        // The 10 ms pauses give each save and touch a later time, so last-used order cannot tie.
        Thread.sleep(10);
        RealmRepository.saveSticker("doc1_second", second).blockingAwait();

        assertEquals(Arrays.asList(second, first), sources(RealmRepository.loadRecentStickers().blockingGet()));
        // The file maps back to the document id it was saved under, so it can be sent by id.
        assertEquals("doc1_second", RealmRepository.loadDocumentId(second).blockingGet());

        Thread.sleep(10);
        // Touching a document marks it used now, moving first ahead of second.
        RealmRepository.touchDocument("doc1_first").blockingAwait();
        assertEquals(Arrays.asList(first, second), sources(RealmRepository.loadRecentStickers().blockingGet()));

        // The file is removed from disk only; the stored entry stays but is left out of the list.
        assertTrue(second.delete());
        assertEquals(Arrays.asList(first), sources(RealmRepository.loadRecentStickers().blockingGet()));
    }

    @Test
    public void unknownDocumentsAreReportedMissing() throws Exception {
        // a file never sent has no id, so the dialog uploads it instead of sending by id
        RealmRepository.loadDocumentId(folder.newFile("never-sent.webp")).test()
                .assertError(NoSuchElementException.class);
        // Touching an id never saved fails the same way as looking up an unknown file.
        RealmRepository.touchDocument("doc1_never_sent").test().assertError(NoSuchElementException.class);
    }

    // --- friends and hints (users screen), per-peer settings, link previews

    @Test
    public void friendsAreSortedByNameAndHintsKeepTheirTopEightOrder() {
        // Zoe (3) is an online friend, Anna (1) an offline friend, and Boris (2) an online
        // non-friend.
        List<VKApiUser> friends = Arrays.asList(user(3, "Zoe", true, true), user(1, "Anna", true, false),
                user(2, "Boris", false, true));
        // every refresh of the first friends page writes the list again
        RealmRepository.replaceUsers(friends, false).blockingAwait();
        // Writing the same list twice must not duplicate rows; the check below expects each id
        // once.
        RealmRepository.replaceUsers(friends, false).blockingAwait();
        List<VKApiUser> hints = new ArrayList<>();
        // Ten hints, ids 100 to 109, in this order.
        for (int i = 0; i < 10; i++) {
            hints.add(user(100 + i, "Hint" + i, false, false));
        }
        RealmRepository.replaceUserIndex(hints, false).blockingAwait();

        Pair<List<VKApiUser>, List<VKApiUser>> all = RealmRepository.loadFriends(false).blockingGet();
        // Boris is left out as a non-friend, and Anna sorts before Zoe by name.
        assertEquals(Arrays.asList(1, 3), userIds(all.getFirst()));
        // Only the first eight hints are kept, in the order given: 108 and 109 are dropped.
        assertEquals(Arrays.asList(100, 101, 102, 103, 104, 105, 106, 107), userIds(all.getSecond()));

        Pair<List<VKApiUser>, List<VKApiUser>> online = RealmRepository.loadFriends(true).blockingGet();
        // With online only, just Zoe remains and no hints are loaded at all: the second slot is
        // null, not an empty list.
        assertEquals(Arrays.asList(3), userIds(online.getFirst()));
        assertNull(online.getSecond());
    }

    @Test
    public void peerSettingsReadBackTheLastSave() {
        RealmRepository.saveChat(new StateBag().setId(2000000042).putBoolean("mute", true)).blockingAwait();
        // Saving the same id again overwrites the earlier state instead of adding a second one.
        RealmRepository.saveChat(new StateBag().setId(2000000042).putBoolean("mute", false)).blockingAwait();
        RealmRepository.saveChat(new StateBag().setId(-2000042).putBoolean("mute", true)).blockingAwait();

        // The default true means a false result can only come from the stored value.
        assertFalse(RealmRepository.loadChat(2000000042).blockingGet().getBoolean("mute", true));
        SparseArray<StateBag> chats = RealmRepository.loadChats().blockingGet();
        assertFalse(chats.get(2000000042).getBoolean("mute", true));
        // Negative ids are stored and keyed like any other.
        assertTrue(chats.get(-2000042).getBoolean("mute", false));
    }

    @Test
    public void linkPreviewIsCachedUnderItsUrl() {
        RealmRepository.saveLink("https://example.org/article-1", "https://example.org/preview-1.jpg").blockingAwait();

        StoredValue value = RealmRepository.loadLink("https://example.org/article-1").blockingGet();

        assertEquals("https://example.org/preview-1.jpg", value.value);
        // Saving stamps the value with a positive timestamp.
        assertTrue(value.timestamp > 0);
    }

    /**
     * Every pack built here has version 3 and a zip archive link derived from its id.
     */
    private static StickerPack pack(String id, String title) {
        StickerPack pack = new StickerPack();
        pack.setPackId(id);
        pack.setVersion(3);
        pack.setTitle(title);
        Archive archive = new Archive();
        archive.setType("zip");
        archive.setLink("https://example.org/" + id + ".zip");
        pack.setArchive(archive);
        return pack;
    }

    /**
     * Sets only id, first name, friend and online, the fields the friends tests depend on.
     */
    private static VKApiUser user(int id, String name, boolean friend, boolean online) {
        VKApiUser user = new VKApiUser();
        user.id = id;
        user.first_name = name;
        user.is_friend = friend;
        user.online = online;
        return user;
    }

    private static List<String> ids(List<LocalStickerPack> packs) {
        List<String> ids = new ArrayList<>();
        for (LocalStickerPack pack : packs) {
            ids.add(pack.getStickerPack().getPackId());
        }
        return ids;
    }

    private static List<File> sources(List<PathPair> pairs) {
        List<File> files = new ArrayList<>();
        for (PathPair pair : pairs) {
            files.add(pair.getSource());
        }
        return files;
    }

    private static List<Integer> userIds(List<VKApiUser> users) {
        List<Integer> ids = new ArrayList<>();
        for (VKApiUser user : users) {
            ids.add(user.id);
        }
        return ids;
    }
}
