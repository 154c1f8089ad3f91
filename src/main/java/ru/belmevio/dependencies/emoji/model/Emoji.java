package ru.belmevio.dependencies.emoji.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

/**
 * One emoji: its unicode text and the drawable that shows it. Two emojis are equal when both the
 * text and the drawable match.
 */
public class Emoji {
    private final String unicode;
    @DrawableRes
    private final int resource;

    /**
     * The code point becomes the text, so 0x2764 gives "\u2764" and 0x1F680 a surrogate pair.
     */
    public Emoji(final int codePoint, @DrawableRes final int resource) {
        this.unicode = new String(Character.toChars(codePoint));
        this.resource = resource;
    }

    public String getUnicode() {
        return unicode;
    }

    /**
     * An emoji built from a single code point has no base of its own, so it is its own base.
     */
    public Emoji getBaseEmoji() {
        return this;
    }

    /**
     * Returns a new list on every call, so callers may add to it. Emojis built from a single code
     * point have no skin variants, and the list starts empty.
     */
    public List<Emoji> getVariants() {
        return new ArrayList<>();
    }

    public Drawable getDrawable(final Context context) {
        return AppCompatResources.getDrawable(context, resource);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Emoji emoji = (Emoji) o;

        return resource == emoji.resource && unicode.equals(emoji.unicode);
    }

    @Override
    public int hashCode() {
        return 31 * unicode.hashCode() + resource;
    }
}
