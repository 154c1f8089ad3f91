/*
 * Button whose text is copied into a spannable builder and passed through EmojiManager.applySpans
 * on every setText, using a configurable emoji size and the font's line height. The constructor
 * reads the size, then sets the current text again so the spans use that size. The size setters
 * store a new size and can reapply the text the same way.
 */
package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.belmevio.R;

/**
 * Button that supports Emojis
 */
public class EmojiButton extends AppCompatButton {
    /**
     * Emoji size in pixels passed to applySpans; it defaults to the font's descent minus ascent.
     */
    private float emojiSize;

    public EmojiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skips manager initialisation in the layout editor.
        if (!isInEditMode()) {
            EmojiManager.getInstance().init();
        }
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Ascent is negative, so ascent -40 and descent 10 give a line height of 50.
        float textSize = fontMetrics.descent - fontMetrics.ascent;
        if (attrs == null) {
            emojiSize = textSize;
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiButton);
            try {
                this.emojiSize = a.getDimension(R.styleable.EmojiButton_emojiSize, textSize);
            } finally {
                a.recycle();
            }
        }
        // Reapplies the text so the existing content is spanned with the size just read.
        setText(getText());
    }

    /**
     * With invalidate false, the new size takes effect only on the next setText.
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
        // Null text becomes an empty builder; the copy gives applySpans a mutable spannable to add
        // spans to.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float textSize = fontMetrics.descent - fontMetrics.ascent;
        EmojiManager.applySpans(getContext(), builder, emojiSize, textSize);
        super.setText(builder, type);
    }
}
