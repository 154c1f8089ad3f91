package ru.belmevio.dependencies.emoji;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.belmevio.dependencies.emoji.model.Emoji;
import ru.belmevio.utils.PersistenceHelper;

/**
 * Counts how often each emoji is picked and keeps the counts in the default shared preferences
 * under "emoji_frequent", as JSON through PersistenceHelper.
 */
final class EmojiRepository {
    private static final String KEY_FREQUENT_EMOJIS = "emoji_frequent";
    /**
     * At most this many emojis are remembered; the least used one is dropped first.
     */
    private static final int MAX_FREQUENT = 32;

    /**
     * Stored form of one emoji: its unicode, how often it was picked and when last.
     */
    private static final class Usage {
        String unicode;
        int count;
        long time;
    }

    private static final class Usages {
        List<Usage> items = new ArrayList<>();
    }

    /**
     * Most used first; of two equally used emojis the more recent one comes first.
     */
    private static final Comparator<Usage> MOST_USED_FIRST = new Comparator<Usage>() {
        @Override
        public int compare(Usage first, Usage second) {
            if (first.count != second.count) {
                return second.count - first.count;
            }
            return Long.compare(second.time, first.time);
        }
    };

    private final Context context;
    private Usages usages;

    EmojiRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Read from the preferences on first use. Unicodes that no installed emoji has any more are
     * skipped.
     */
    Collection<Emoji> getFrequentEmojis() {
        final List<Emoji> emojis = new ArrayList<>();
        for (Usage usage : getUsages().items) {
            final Emoji emoji = EmojiManager.getInstance().findEmoji(usage.unicode);
            if (emoji != null) {
                emojis.add(emoji);
            }
        }
        return emojis;
    }

    /**
     * Counts one more use in memory; persist writes it out.
     */
    void addEmoji(Emoji emoji) {
        final List<Usage> items = getUsages().items;
        Usage usage = null;
        for (Usage item : items) {
            if (item.unicode.equals(emoji.getUnicode())) {
                usage = item;
                break;
            }
        }
        if (usage == null) {
            usage = new Usage();
            usage.unicode = emoji.getUnicode();
            items.add(usage);
        }
        usage.count++;
        usage.time = System.currentTimeMillis();

        Collections.sort(items, MOST_USED_FIRST);
        while (items.size() > MAX_FREQUENT) {
            items.remove(items.size() - 1);
        }
    }

    void persist() {
        if (usages != null) {
            PersistenceHelper.putObject(context, KEY_FREQUENT_EMOJIS, usages);
        }
    }

    private Usages getUsages() {
        if (usages == null) {
            usages = PersistenceHelper.getObject(context, KEY_FREQUENT_EMOJIS, Usages.class);
            if (usages == null || usages.items == null) {
                usages = new Usages();
            }
        }
        return usages;
    }
}
