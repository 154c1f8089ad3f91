/*
 * A recent-items tab page that inflates tab_recent into itself and binds it with ButterKnife; it
 * keeps no state and has only constructors, the two shorter ones passing a null attribute set and
 * a zero style.
 */
package ru.belmevio.view.stickers.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ru.belmevio.R;

public class RecentTab extends FrameLayout {

    public RecentTab(Context context) {
        this(context, null);
    }

    public RecentTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.tab_recent, this, true);
        ButterKnife.bind(this);
    }
}
