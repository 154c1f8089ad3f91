package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import ru.belmevio.dependencies.emoji.model.Emoji;

/**
 * Image cell of the emoji grid. It shows the drawable of the emoji set on it.
 */
public class EmojiImageView extends AppCompatImageView {
    private Emoji emoji;

    public EmojiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The drawable is loaded again only when the emoji changes, so rebinding the same emoji to a
     * recycled cell costs nothing.
     */
    public void setEmoji(Emoji emoji) {
        if (!emoji.equals(this.emoji)) {
            this.emoji = emoji;
            setImageDrawable(emoji.getDrawable(getContext()));
        }
    }
}
