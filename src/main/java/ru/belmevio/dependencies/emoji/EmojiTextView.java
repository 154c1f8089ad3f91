/*
 * Text view that, on every setText, copies the text into a spannable builder, adds emoji spans
 * through EmojiManager.applySpans, then tints them with EmojiColorizer.applyColor before passing
 * the result to the superclass. Size and tint come from XML attributes, with the font's line
 * height and the current text colour as defaults. The size setters can reapply the text at once.
 */
package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.belmevio.R;

/**
 * TextView that supports Emojis
 */
public class EmojiTextView extends AppCompatTextView {

    /**
     * Tint for emojis; it is 0 when the view is built without attributes, since only the attribute
     * branch sets it.
     */
    private int emojiColor;
    private float emojiSize;

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            EmojiManager.getInstance().init();
        }

        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Line height of the current font, e.g. descent 10 minus ascent -40 gives 50.
        float textSize = fontMetrics.descent - fontMetrics.ascent;
        if (attrs == null) {
            emojiSize = textSize;
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiTextView);
            try {
                emojiColor = a.getColor(R.styleable.EmojiTextView_emojiTint, getCurrentTextColor());
                emojiSize = a.getDimension(R.styleable.EmojiTextView_emojiSize, textSize);
            } finally {
                a.recycle();
            }
        }
        // Re-runs setText so the current text gets spans and tint from the values just read.
        setText(getText());
    }

    /**
     * With invalidate false, the size is stored without respanning the visible text.
     */
    public final void applyEmojiSize(int textSize, boolean invalidate) {
        emojiSize = textSize;
        if (invalidate) {
            setText(getText());
        }
    }

    public final void applyEmojiSizeRes(int textSizeRes, boolean invalidate) {
        applyEmojiSize(getResources().getDimensionPixelSize(textSizeRes), invalidate);
    }

    public final void setEmojiSize(int textSize) {
        applyEmojiSize(textSize, true);
    }

    public final void setEmojiSizeRes(int textSizeRes) {
        applyEmojiSizeRes(textSizeRes, true);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null becomes empty text; the builder gives the span and colour helpers a mutable copy.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float textSize = fontMetrics.descent - fontMetrics.ascent;
        EmojiManager.applySpans(getContext(), builder, emojiSize, textSize);
        EmojiColorizer.applyColor(builder, emojiColor);
        super.setText(builder, type);
    }
}
