package ru.belmevio.stuff;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.observers.TestObserver;

import java.util.List;

import ru.belmevio.api.model.StickerPack;
import ru.belmevio.utils.PersistenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A saved pack list is served from the cache until its expiry, three days after saving; after that it reads as
 * missing and is dropped, so the boutique loads the list anew.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPackCacheTest {

    private static final long THREE_DAYS = 3 * 24 * 3600 * 1000L;
    private static final String KEY = "sticker_packs_v1_memes";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The cached list, or the error; the cache answers on the main thread. */
    private TestObserver<List<StickerPack>> load() throws InterruptedException {
        TestObserver<List<StickerPack>> result = PersistenceHelper.loadStickerPacks(app, "memes").test();
        for (int i = 0; i < 200 && result.valueCount() + result.errorCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void savedPackListsAreServedForThreeDaysThenDropped() throws Exception {
        List<StickerPack> packs = StickerPackLoader.loadPacks(app, "memes").blockingGet();
        long before = System.currentTimeMillis();
        PersistenceHelper.saveStickerPacks(app, "memes", packs).blockingAwait();
        long expireAt = PersistenceHelper.getObject(app, KEY, StickerPackCache.class).getExpireAt();
        assertTrue(expireAt >= before + THREE_DAYS && expireAt <= System.currentTimeMillis() + THREE_DAYS);
        List<StickerPack> cached = load().values().get(0);
        assertEquals(packs.size(), cached.size());
        assertEquals(packs.get(0).getArchive().getLink(), cached.get(0).getArchive().getLink());

        // The same list as saved three days and a second ago.
        PersistenceHelper.putObject(app, KEY, new StickerPackCache(packs, System.currentTimeMillis() - 1000));
        load().assertError(IllegalStateException.class);
        assertNull(PersistenceHelper.getObject(app, KEY, StickerPackCache.class));
    }
}
