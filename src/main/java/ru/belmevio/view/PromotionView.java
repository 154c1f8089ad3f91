/*
 * Promotion card that inflates its view_promotion layout into itself, runs ButterKnife binding,
 * and marks itself clickable and focusable so it can receive taps and focus; it keeps no other
 * state.
 */
package ru.belmevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ru.belmevio.R;

/**
 * A clickable view showing a promotion.
 */
public class PromotionView extends FrameLayout {

	public PromotionView(Context context) {
		this(context, null);
	}

	public PromotionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(R.layout.view_promotion, this, true);
		ButterKnife.bind(this);

		this.setClickable(true);
		this.setFocusable(true);
	}
}
