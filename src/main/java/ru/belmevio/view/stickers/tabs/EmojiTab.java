/*
 * An emoji tab page that inflates tab_emoji into itself and binds it with ButterKnife; it keeps no
 * state and has only constructors, the two shorter ones passing a null attribute set and a zero
 * style.
 */
package ru.belmevio.view.stickers.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ru.belmevio.R;

public class EmojiTab extends FrameLayout {

    public EmojiTab(Context context) {
        this(context, null);
    }

    public EmojiTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.tab_emoji, this, true);
        ButterKnife.bind(this);
    }

}
