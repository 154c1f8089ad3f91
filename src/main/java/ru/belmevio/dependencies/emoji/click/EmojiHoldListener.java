/*
 * Single-method callback that receives an EmojiImageView and an Emoji when held.
 */
package ru.belmevio.dependencies.emoji.click;

import ru.belmevio.dependencies.emoji.EmojiImageView;
import ru.belmevio.dependencies.emoji.model.Emoji;

public interface EmojiHoldListener {

    void onEmojiHeld(EmojiImageView emojiView, Emoji emoji);

}
