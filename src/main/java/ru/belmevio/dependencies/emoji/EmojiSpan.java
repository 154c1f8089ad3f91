/*
 * Draws an emoji as an image inside text. It replaces the glyph with a square drawable of the
 * given pixel size, centred vertically on the font's own centre. getSize reserves both the width
 * and the line height needed for that square. getDrawable loads the drawable once and reuses it
 * for every later draw. The emoji's unicode serves as both the original and the replacement text.
 */
package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import ru.belmevio.dependencies.emoji.model.Emoji;

/**
 * An Emoji text backing.
 */
public final class EmojiSpan extends DynamicDrawableSpan{
    private final Context context;
    private final Emoji emoji;
    private final float size;

    private Drawable drawable;

    EmojiSpan(final Context context, final Emoji emoji, final float size){
        this.context = context;
        this.emoji = emoji;
        this.size = size;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        Drawable b = getDrawable();

        Paint.FontMetrics fm = paint.getFontMetrics();
        // The font's centre is y + descent - (descent - ascent) / 2, and the drawable's top sits
        // half its size above that. For example, y = 100, ascent = -30, descent = 10 gives a
        // centre of 90, so a 40 px emoji starts at 70.
        final float transY = y + fm.descent - (fm.descent - fm.ascent) / 2f - size / 2f;

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is loaded on first use and cached, with square bounds of size x size
        // pixels.
        if(drawable == null) {
            drawable = emoji.getDrawable(context);
            drawable.setBounds(0, 0, (int) size, (int) size);
        }
        return drawable;
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end,
                       final Paint.FontMetricsInt fontMetricsInt) {
        // Widens the line metrics so the emoji fits centred on the text's middle. With ascent -30
        // and descent 10, the centre is -10, so a 40 px emoji sets ascent and top to -30 and
        // descent and bottom to 10.
        if (fontMetricsInt != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.descent - fontMetrics.ascent;
            float centerY = fontMetrics.ascent + fontHeight / 2f;

            fontMetricsInt.ascent = (int) (centerY - size / 2f);
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = (int) (centerY + size / 2f);
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }

        // The returned width is the emoji size, truncated to int.
        return (int) size;
    }

    /**
     * The text the span covers in the editor, which is the emoji's unicode.
     */
    public CharSequence getOriginal() {
        return emoji.getUnicode();
    }

    /**
     * The text that stands for the emoji when the message is sent.
     */
    public CharSequence getReplacement() {
        return emoji.getUnicode();
    }

    /**
     * The emoji's code points in hex joined by "-", for example "2764" or "1f680".
     */
    public String getName() {
        final String unicode = emoji.getUnicode();
        final StringBuilder name = new StringBuilder();
        int i = 0;
        while (i < unicode.length()) {
            final int codePoint = unicode.codePointAt(i);
            if (name.length() > 0) {
                name.append('-');
            }
            name.append(Integer.toHexString(codePoint));
            // Steps over a surrogate pair as one code point, so an emoji outside the basic plane
            // becomes a single hex part.
            i += Character.charCount(codePoint);
        }
        return name.toString();
    }
}
