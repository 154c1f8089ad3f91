/*
 * Checks EmojiManager.applySpans and EmojiEditText under Robolectric. applySpans must put exactly
 * one EmojiSpan over each emoji the bundled categories know and none over unknown ones. The editor
 * must re-span its text on each change without duplicating spans. Spans are compared in text order
 * through spansInOrder. A final test walks every category and checks that each emoji has a
 * drawable and is found again by its own Unicode string.
 */
package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;

import ru.belmevio.dependencies.emoji.model.Emoji;
import ru.belmevio.dependencies.emoji.model.EmojiCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class EmojiManagerTest {

    /**
     * These are built from code points so the source stays ASCII. ROCKET lies above U+FFFF, so it
     * is a surrogate pair of two chars.
     */
    private static final String HEART = new String(Character.toChars(0x2764));
    private static final String ROCKET = new String(Character.toChars(0x1F680));
    /** A smiley: none of the bundled categories (travel, objects, symbols) has it. */
    private static final String GRIN = new String(Character.toChars(0x1F600));

    private final Context context = RuntimeEnvironment.getApplication();

    private static EmojiSpan[] spansInOrder(Spannable text) {
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        // getSpans gives no ordering, so the spans are sorted by start offset to line up with the
        // expected arrays in the tests.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        return spans;
    }

    @Test
    public void applySpansCoversEachKnownEmojiAndNothingElse() {
        // The two adjacent ROCKETs check that consecutive emoji get separate spans. GRIN checks
        // that an unknown emoji is left unspanned.
        String raw = "Hi " + HEART + " to " + ROCKET + ROCKET + " and " + GRIN + "!";
        SpannableStringBuilder text = new SpannableStringBuilder(raw);

        EmojiManager.applySpans(context, text, 40f, 20f);

        EmojiSpan[] spans = spansInOrder(text);
        assertEquals(3, spans.length);
        // The second ROCKET starts right after the first, at raw.indexOf(ROCKET) + 2, because
        // ROCKET.length() is 2.
        int[] starts = {raw.indexOf(HEART), raw.indexOf(ROCKET), raw.indexOf(ROCKET) + ROCKET.length()};
        String[] originals = {HEART, ROCKET, ROCKET};
        for (int i = 0; i < spans.length; i++) {
            assertEquals(starts[i], text.getSpanStart(spans[i]));
            assertEquals(originals[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            assertEquals(originals[i], spans[i].getOriginal().toString());
        }
        // A span's name is the lowercase hex of its code point: 0x2764 gives "2764" and 0x1F680
        // gives "1f680".
        assertEquals("2764", spans[0].getName());
        assertEquals("1f680", spans[1].getName());
        // The drawable takes the emoji size, not the text size.
        assertEquals(40, spans[1].getDrawable().getBounds().width());

        SpannableStringBuilder plain = new SpannableStringBuilder("just words, no pictures " + GRIN);
        EmojiManager.applySpans(context, plain, 40f, 20f);
        // A text whose only emoji is unknown gets no span at all.
        assertEquals(0, plain.getSpans(0, plain.length(), EmojiSpan.class).length);
    }

    @Test
    public void editorRespansOnEveryChangeWithoutDoublingAndSendsPlainUnicode() {
        EmojiEditText editor = new EmojiEditText(context);
        editor.setText("a");
        editor.setSelection(1);
        // The emoji is inserted at the caret after "a", so its span must start at 1. The later
        // append makes the editor re-span, and a span count of 1 shows the old span was not
        // doubled.
        editor.insertEmoji(EmojiManager.getInstance().findEmoji(HEART));
        editor.append(" b");

        Spannable text = editor.getText();
        EmojiSpan[] spans = spansInOrder(text);
        assertEquals(1, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));

        // The send path swaps each span's original for its replacement.
        String body = text.toString();
        // replace acts on every occurrence of the original. The result must equal the typed text
        // with HEART in place, so the replacement has to yield that Unicode character.
        for (EmojiSpan span : spans) body = body.replace(span.getOriginal(), span.getReplacement());
        assertEquals("a" + HEART + " b", body);
    }

    @Test
    public void everyEmojiOfEveryCategoryHasItsDrawable() {
        for (EmojiCategory category : EmojiManager.getInstance().getCategories()) {
            for (Emoji emoji : category.getEmojis()) {
                assertNotNull(emoji.getUnicode(), emoji.getDrawable(context));
                // findEmoji must return an equal Emoji for that emoji's own Unicode string, so
                // every bundled emoji round-trips through lookup.
                assertEquals(emoji, EmojiManager.getInstance().findEmoji(emoji.getUnicode()));
            }
        }
    }
}
