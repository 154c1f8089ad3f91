/*
 * Shows a popup row of skin-tone variants above a held emoji and reports the picked variant
 * through EmojiTapListener together with the original anchor view. show() always closes any
 * previous popup first, so at most one popup is open. dismiss() clears both the anchor and the
 * window, and a tap arriving after that is ignored.
 */
package ru.belmevio.dependencies.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.dependencies.emoji.click.EmojiTapListener;
import ru.belmevio.dependencies.emoji.model.Emoji;

final class EmojiSkinPopup {
    final EmojiTapListener listener;
    /**
     * The view the popup is shown for; it is passed back with the tapped variant and is null while
     * no popup is open.
     */
    EmojiImageView anchor;
    private final View parentView;
    private PopupWindow popup;

    EmojiSkinPopup(final View parentView, final EmojiTapListener listener) {
        this.parentView = parentView;
        this.listener = listener;
    }

    private View buildPopupView(final Context context, final Emoji emoji, final int anchorSize) {
        final View rootView = View.inflate(context, R.layout.emoji_skin_popup, null);
        final LinearLayout container = rootView.findViewById(R.id.container);
        final List<Emoji> variants = emoji.getBaseEmoji().getVariants();

        // The base emoji is inserted at position 0, so the neutral form appears first in the row,
        // followed by its variants.
        variants.add(0, emoji.getBaseEmoji());

        final LayoutInflater inflater = LayoutInflater.from(context);

        for (final Emoji variant : variants) {
            final ImageView item = (ImageView) inflater.inflate(R.layout.emoji_item, container, false);
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
            final int margin = EmojiLayoutUtils.dpToPx(context, 2f);
            // Each item gets the anchor's width and a 2 dp margin, so the variants line up with
            // the size of the emoji that was held.
            layoutParams.width = anchorSize;
            layoutParams.setMargins(margin, margin, margin, margin);
            item.setImageDrawable(variant.getDrawable(context));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An item tapped after dismiss() has cleared the anchor does nothing.
                    if (listener != null && anchor != null) {
                        listener.onEmojiTapped(anchor, variant);
                    }
                }
            });
            container.addView(item);
        }
        return rootView;
    }

    void dismiss() {
        anchor = null;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    void show(final EmojiImageView anchor, final Emoji emoji) {
        dismiss();
        this.anchor = anchor;
        final View view = buildPopupView(anchor.getContext(), emoji, anchor.getWidth());
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // The window gets a background drawable with no bitmap, because PopupWindow relies on
        // having a background to dismiss on outside touches.
        popup.setBackgroundDrawable(new BitmapDrawable(anchor.getContext().getResources(), (Bitmap) null));
        // Calculate popup dimension
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The popup is measured without size limits to get its natural width and height. It is
        // then centred horizontally on the anchor and placed directly above it. For example, an
        // anchor at x = 100 and 40 px wide with a 200 px popup gives x = 100 - 100 + 20 = 20.
        final Point pos = EmojiLayoutUtils.getLocationOnScreen(anchor);
        final int popupX = pos.x - view.getMeasuredWidth() / 2 + anchor.getWidth() / 2;
        final int popupY = pos.y - view.getMeasuredHeight();

        final Point point = new Point(popupX, popupY);

        popup.showAtLocation(parentView, Gravity.NO_GRAVITY, point.x, point.y);

        // Keeps the anchor's parent from taking over the ongoing touch gesture, for example by
        // scrolling, while the popup is up.
        this.anchor.getParent().requestDisallowInterceptTouchEvent(true);

        EmojiLayoutUtils.setPopupPosition(popup, point);
    }
}
