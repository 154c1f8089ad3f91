package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.text.Spannable;

/**
 * Preprocesses text by finding Emojis, and backing them with a DynamicDrawableSpan.
 */
public interface SpanApplier {
    /**
     * Preprocesses text by finding Emojis, and backing them with a DynamicDrawableSpan.
     *
     * @param context context to grab drawables from
     * @param text text to process
     * @param emojiSize size of emoji, in pixels
     * @param wordBreakSize maximum added size from normal backing of a word with EmojiSpans applied
     * @param spanApplier another applier passed along to the call
     */
    void apply(Context context, Spannable text, float emojiSize, float wordBreakSize, SpanApplier spanApplier);
}
