package ru.belmevio.dependencies.emoji;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Gives the emoji ranges of a text their own color. It runs after EmojiManager.applySpans, since
 * the ranges are those of the EmojiSpans.
 */
final class EmojiColorizer {

    /**
     * Marks the color spans this class sets, so the next call can replace them.
     */
    private static final class EmojiColorSpan extends ForegroundColorSpan {
        EmojiColorSpan(int color) {
            super(color);
        }
    }

    private EmojiColorizer() {
    }

    /**
     * Earlier colors are removed first, so calling this on every text change never stacks spans.
     */
    static void applyColor(Spannable text, int color) {
        for (EmojiColorSpan span : text.getSpans(0, text.length(), EmojiColorSpan.class)) {
            text.removeSpan(span);
        }
        for (EmojiSpan span : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.setSpan(new EmojiColorSpan(color), text.getSpanStart(span), text.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
