package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.belmevio.dependencies.emoji.model.Emoji;
import ru.belmevio.dependencies.emoji.model.EmojiCategory;

/**
 * Holds the installed emoji categories and puts EmojiSpans over their emojis in text. install must
 * run once (App does it) before any emoji view is created.
 */
public final class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();

    /**
     * Longer unicodes come first in the pattern, so a sequence is matched whole before any shorter
     * emoji it starts with.
     */
    private static final Comparator<String> LONGEST_FIRST = new Comparator<String>() {
        @Override
        public int compare(String first, String second) {
            return second.length() - first.length();
        }
    };

    /**
     * Spans every known emoji that has no EmojiSpan starting at its position yet, so text that is
     * spanned again keeps its existing spans. A zero emoji size falls back to the text size.
     */
    private static final SpanApplier DEFAULT_SPAN_APPLIER = new SpanApplier() {
        @Override
        public void apply(Context context, Spannable text, float emojiSize, float wordBreakSize, SpanApplier spanApplier) {
            final EmojiManager emojiManager = EmojiManager.getInstance();
            final float size = emojiSize > 0 ? emojiSize : wordBreakSize;

            final EmojiSpan[] existingSpans = text.getSpans(0, text.length(), EmojiSpan.class);
            final List<Integer> existingSpanPositions = new ArrayList<>(existingSpans.length);
            for (EmojiSpan span : existingSpans) {
                existingSpanPositions.add(text.getSpanStart(span));
            }

            final Matcher matcher = emojiManager.emojiPattern.matcher(text);
            while (matcher.find()) {
                if (!existingSpanPositions.contains(matcher.start())) {
                    final Emoji emoji = emojiManager.emojiMap.get(matcher.group());
                    text.setSpan(new EmojiSpan(context, emoji, size), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    };

    private EmojiCategory[] categories;
    private final Map<String, Emoji> emojiMap = new HashMap<>();
    private Pattern emojiPattern;

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the provider's categories. The lookup is rebuilt by the next init.
     */
    public static void install(EmojiCategoryProvider provider) {
        INSTANCE.categories = provider.getCategories();
        INSTANCE.emojiMap.clear();
        INSTANCE.emojiPattern = null;
    }

    /**
     * Builds the unicode lookup and the matching pattern from the installed categories, once per
     * install. Throws when install has not run.
     */
    public void init() {
        if (categories == null) {
            throw new IllegalStateException("EmojiManager.install() must be called before use");
        }
        if (emojiPattern != null) {
            return;
        }

        final List<String> unicodes = new ArrayList<>();
        for (EmojiCategory category : categories) {
            for (Emoji emoji : category.getEmojis()) {
                emojiMap.put(emoji.getUnicode(), emoji);
                unicodes.add(emoji.getUnicode());
                for (Emoji variant : emoji.getVariants()) {
                    emojiMap.put(variant.getUnicode(), variant);
                    unicodes.add(variant.getUnicode());
                }
            }
        }
        Collections.sort(unicodes, LONGEST_FIRST);

        final StringBuilder regex = new StringBuilder();
        for (String unicode : unicodes) {
            if (regex.length() > 0) {
                regex.append('|');
            }
            regex.append(Pattern.quote(unicode));
        }
        emojiPattern = Pattern.compile(regex.toString());
    }

    public EmojiCategory[] getCategories() {
        init();
        return categories;
    }

    /**
     * The emoji whose unicode is exactly the given text, or null.
     */
    Emoji findEmoji(CharSequence unicode) {
        init();
        return emojiMap.get(unicode.toString());
    }

    /**
     * Puts EmojiSpans of emojiSize over the emojis in text. textSize is the line height of the
     * text, used when emojiSize is 0.
     */
    public static void applySpans(Context context, Spannable text, float emojiSize, float textSize) {
        INSTANCE.init();
        DEFAULT_SPAN_APPLIER.apply(context, text, emojiSize, textSize, DEFAULT_SPAN_APPLIER);
    }
}
