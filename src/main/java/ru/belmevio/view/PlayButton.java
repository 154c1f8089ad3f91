/*
 * Play button that reflects an audio playback state. The constructor inflates its layout, binds
 * the icon and spinner, makes itself clickable and applies the state from the playbackState
 * attribute, STOPPED by default. setState then shows a pause icon, a play icon, or an empty icon
 * with a visible spinner.
 */
package ru.belmevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;
import ru.belmevio.stuff.AudioPlayer;

/**
 * A button showing the playback state of an audio stream.
 */
public class PlayButton extends FrameLayout {

	@BindView(R.id.vg_play)
	ViewGroup vgPlay;

	@BindView(R.id.iv_play)
	TintableImageView ivPlay;

	@BindView(R.id.pb_loading)
	ProgressBar pbLoading;

	/**
	 * Last state passed to setState and returned by getState; storing it changes nothing on screen
	 * by itself.
	 */
	private AudioPlayer.PlaybackState state;


	public PlayButton(Context context) {
		this(context, null);
	}

	public PlayButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = null;
		try {
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayButton, defStyleAttr, 0);

			LayoutInflater.from(getContext()).inflate(R.layout.view_play, this, true);
			ButterKnife.bind(this);

			this.setClickable(true);

			// setting the result state
			this.state = AudioPlayer.PlaybackState.fromIndex(
				typedArray.getInt(R.styleable.PlayButton_playbackState, AudioPlayer.PlaybackState.STOPPED.getIndex())
			);
			// The bindings must exist before this call, since setState writes to ivPlay and
			// pbLoading.
			this.setState(this.state);
		}
		finally {
			if (typedArray != null) {
				typedArray.recycle();
			}
		}
	}


	public AudioPlayer.PlaybackState getState() {
		return state;
	}


	public void setState(AudioPlayer.PlaybackState state) {
		this.state = state;

		switch (state) {
			case PLAYING:
				ivPlay.setTintedImageResource(R.drawable.svg_pause);
				pbLoading.setVisibility(View.GONE);
				break;

			// Paused and stopped look the same: both offer the play icon.
			case PAUSED:
			case STOPPED:
				ivPlay.setTintedImageResource(R.drawable.svg_play);
				pbLoading.setVisibility(View.GONE);
				break;

			// While loading, the icon is cleared and only the spinner shows.
			case LOADING:
				ivPlay.clearImage();
				pbLoading.setVisibility(View.VISIBLE);
				break;
		}
	}
}
