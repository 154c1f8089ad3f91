/*
 * Shows a sticker image in a full-screen popup over a parent view, with a fade-in, and fades it
 * out and closes it on request. Builder collects the parent and the sticker; build copies its
 * dismiss listener into a new instance. show must run before dismiss, and a second show is refused
 * while the popup field is set. Once the fade-out ends, the field is cleared, so show can work
 * again.
 */
package ru.belmevio.utils.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ru.belmevio.api.model.PathPair;

public class StickerPreviewPopup {

	private static final String TAG = "ru.belmevio.utils.sticker.a";

	public static class Builder {
		private final ViewGroup parent;
		private PathPair sticker;
		private DismissListener dismissListener;
		private int offset = 0;

		public Builder(ViewGroup parent, PathPair sticker) {
			this.parent = parent;
			this.sticker = sticker;
		}

		public Builder(Activity activity, PathPair sticker) {
			// The activity form uses the window's content view as the parent.
			this((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content), sticker);
		}

		public StickerPreviewPopup build() {
			final StickerPreviewPopup builder = new StickerPreviewPopup(parent, sticker);
			builder.dismissListener = this.dismissListener;

			return builder;
		}
	}

	public interface DismissListener {

		void onDismiss();
	}

	private final ViewGroup parent;
	private final PathPair sticker;

	private DismissListener dismissListener = null;

	private PopupWindow popup = null;

	private StickerPreviewPopup(ViewGroup parent, PathPair sticker) {
		this.parent = parent;
		this.sticker = sticker;
	}

	public void show() {
		if (popup != null) {
			Log.e(TAG, "Sticker preview already has been set");
			return;
		}

		final StickerPreviewLayout stickerPreview = new StickerPreviewLayout(parent.getContext())
				.setImage(sticker.getSource());

		popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setContentView(stickerPreview);

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal of the window, including the one triggered from the end
				// of the fade-out.
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});

		// The offsets are half the parent's size, for example 540 and 960 for a 1080x1920 parent.
		popup.showAtLocation(parent, Gravity.NO_GRAVITY, parent.getWidth() / 2, parent.getHeight() / 2);
		// Alpha is set to 0 after showing, so that animate() fades the view up to fully opaque.
		stickerPreview.setAlpha(0f);
		stickerPreview.animate().alpha(1f).start();
	}

	public void dismiss() {
		if (popup == null) {
			Log.d(TAG, "Call 'show' method first to be able to dismiss sticker preview");
			return;
		}

		popup.getContentView().animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Skips the work if an earlier end callback has already dismissed and cleared the
				// popup.
				if (popup == null) {
					return;
				}
				popup.dismiss();
				popup = null;
			}
		}).start();
	}
}
