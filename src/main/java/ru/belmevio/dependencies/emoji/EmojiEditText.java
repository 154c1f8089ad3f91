/*
 * Edit field that keeps emoji spans and tint current on its editable text: every text change
 * reruns EmojiManager.applySpans and then EmojiColorizer.applyColor directly on getText(). Size
 * and tint come from XML attributes, falling back to the font's line height and the current text
 * colour. insertEmoji and sendDeleteKey let an emoji keyboard type into the field.
 */
package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import ru.belmevio.R;
import ru.belmevio.dependencies.emoji.model.Emoji;

/**
 * EditText that supports Emojis
 * Can be created programmatically or inflated from xml
 */
public class EmojiEditText extends AppCompatEditText {
    /**
     * Tint passed to applyColor; it stays 0 when no attributes are given, since only the attribute
     * branch assigns it.
     */
    private int emojiColor;
    private float emojiSize;

    public EmojiEditText(Context context) {
        this(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())EmojiManager.getInstance().init();

        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Descent minus ascent, e.g. 10 - (-40) = 50 pixels.
        float textSize = (fontMetrics.descent - fontMetrics.ascent);

        if (attrs == null) {
            this.emojiSize = textSize;
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiEditText);
            try {
                this.emojiColor = a.getColor(R.styleable.EmojiEditText_emojiTint, getCurrentTextColor());
                this.emojiSize = a.getDimension(R.styleable.EmojiEditText_emojiSize, textSize);
            } finally {
                a.recycle();
            }
        }
        // Setting the text again triggers onTextChanged, which spans the existing content with the
        // values just read.
        setText(getText());
    }

    public void sendDeleteKey() {
        // Sends only a key-down of DEL, flagged as coming from the soft keyboard and keeping touch
        // mode, which the field processes like a typed backspace at the cursor.
        dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    /**
     * With invalidate false, the new size waits until the next text change.
     */
    public final void applyEmojiSize(int textSize, boolean invalidate) {
        emojiSize = textSize;
        if (invalidate) {
            setText(getText());
        }
    }

    public void insertEmoji(Emoji emoji) {
        if (emoji != null) {
            final int start = getSelectionStart();
            final int end = getSelectionEnd();
            // A negative selection start means there is no cursor, so the emoji goes at the end.
            if (start < 0) {
                append(emoji.getUnicode());
            } else {
                // Selection ends can be reversed, e.g. start 7 and end 3 replace characters 3 to
                // 7; when start equals end the emoji is inserted at the cursor.
                getText().replace(Math.min(start, end), Math.max(start, end),
                        emoji.getUnicode(), 0, emoji.getUnicode().length());
            }
        }
    }

    public final void applyEmojiSizeRes(int textSizeRes, boolean invalidate) {
        applyEmojiSize(getResources().getDimensionPixelSize(textSizeRes), invalidate);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Spans are applied to the whole text after each change, not only the changed range, and
        // colour is applied after the spans.
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float textSize = fontMetrics.descent - fontMetrics.ascent;
        EmojiManager.applySpans(getContext(), getText(), emojiSize, textSize);
        EmojiColorizer.applyColor(getText(), emojiColor);
    }

    public final void setEmojiSize(int textSize) {
        applyEmojiSize(textSize, true);
    }

    public final void setEmojiSizeRes(int textSizeRes) {
        applyEmojiSizeRes(textSizeRes, true);
    }
}
