/*
 * Keeps in memory, in one lazily created instance, the download state of each sticker id and the
 * selected sticker category, which starts as ANIMALS.
 */
package ru.belmevio.stuff;

import android.os.Build;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

public class StickerManager {

    private static volatile StickerManager instance;

    /**
     * ArrayMap on API levels above KITKAT, HashMap otherwise; callers see the same Map behaviour
     * either way.
     */
    private Map<String, DownloadState> states = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
            ? new ArrayMap<>() : new HashMap<>();
    private StickerCategory category = StickerCategory.ANIMALS;

    private static class StickerManagerFactory {
        public StickerManager create() {
            return new StickerManager();
        }
    }

    public static StickerManager getInstance() {
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManagerFactory().create();
                }
            }
        }
        return instance;
    }

    /**
     * Ids never set, or removed with removeState, report NOT_DOWNLOADED. containsKey is used, so
     * an id stored with a null state returns null rather than the default.
     */
    public DownloadState getState(String id) {
        return states.containsKey(id) ? states.get(id) : DownloadState.NOT_DOWNLOADED;
    }

    public void setState(String id, DownloadState state) {
        states.put(id, state);
    }

    public void setCategory(StickerCategory category) {
        this.category = category;
    }

    public StickerCategory getCategory() {
        return category;
    }

    public void removeState(String id) {
        states.remove(id);
    }
}
