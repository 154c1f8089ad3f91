package ru.belmevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;

/**
 * A view indicating the online mode: browser or mobile.
 */
public class OnlineView extends FrameLayout {

	@BindView(R.id.vg_browser)
	ViewGroup vgBrowser;
	@BindView(R.id.vg_mobile)
	ViewGroup vgMobile;

	public OnlineView(Context context) {
		this(context, null);
	}

	public OnlineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OnlineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = null;
		try {
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnlineView, defStyleAttr, 0);

			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			// The size attribute picks the layout: 0 for the full one, 1 for the small one. Both
			// layouts must contain vg_browser and vg_mobile for binding.
			switch (typedArray.getInt(R.styleable.OnlineView_onlineSize, 0)) {
				case 0:
					layoutInflater.inflate(R.layout.view_online, this, true);
					ButterKnife.bind(this);
					break;
				case 1:
					layoutInflater.inflate(R.layout.view_online_small, this, true);
					ButterKnife.bind(this);
					break;
			}

			// The mode attribute sets the initial mode and defaults to BROWSER.
			setOnline(OnlineMode.fromIndex(typedArray.getInt(R.styleable.OnlineView_onlineMode, OnlineMode.BROWSER.getIndex())));
		}
		finally {
			if (typedArray != null) {
				typedArray.recycle();
			}
		}
	}

	/**
	 * Shows exactly one of the two groups. Null leaves visibility as it was.
	 */
	public void setOnline(OnlineMode online) {
		if (online == OnlineMode.BROWSER) {
			vgBrowser.setVisibility(VISIBLE);
			vgMobile.setVisibility(GONE);
		}
		else if (online == OnlineMode.MOBILE) {
			vgBrowser.setVisibility(GONE);
			vgMobile.setVisibility(VISIBLE);
		}
	}

	public enum OnlineMode {
		BROWSER,
		MOBILE;

		/**
		 * The ordinal is the XML attribute value, so the constants must keep their order.
		 */
		public int getIndex() {
			return ordinal();
		}

		public static OnlineMode fromIndex(int index) {
			if (index > OnlineMode.values().length) return null;

			return OnlineMode.values()[index];
		}
	}
}
