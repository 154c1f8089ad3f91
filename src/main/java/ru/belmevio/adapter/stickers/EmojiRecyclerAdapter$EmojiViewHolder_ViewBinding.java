/*
 * Stores the emoji image view of an emoji row in its holder and clears it again on unbind, after
 * which a repeated unbind throws.
 */
package ru.belmevio.adapter.stickers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.dependencies.emoji.EmojiImageView;

public class EmojiRecyclerAdapter$EmojiViewHolder_ViewBinding implements Unbinder {
    private EmojiRecyclerAdapter.EmojiViewHolder target;

    public EmojiRecyclerAdapter$EmojiViewHolder_ViewBinding(EmojiRecyclerAdapter.EmojiViewHolder target, View source) {
        this.target = target;

        // Throws if no view with this id exists or if it is not an EmojiImageView; the quoted
        // field name appears in that error message.
        target.emojiImage = Utils.findRequiredViewAsType(source, R.id.emoji_image, "field 'emojiImage'", EmojiImageView.class);
    }

    @Override
    public void unbind() {
        EmojiRecyclerAdapter.EmojiViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emojiImage = null;
    }
}
