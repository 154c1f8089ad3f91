/*
 * Single-method callback that receives an EmojiImageView and an Emoji when tapped.
 */
package ru.belmevio.dependencies.emoji.click;

import ru.belmevio.dependencies.emoji.EmojiImageView;
import ru.belmevio.dependencies.emoji.model.Emoji;

public interface EmojiTapListener {

    void onEmojiTapped(EmojiImageView emojiView, Emoji emoji);

}
