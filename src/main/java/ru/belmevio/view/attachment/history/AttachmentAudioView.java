/*
 * Inflates an audio attachment row for history, binds its views through ButterKnife, and fills
 * artist, title and formatted duration from setAudio. The play area only reports an analytics
 * event; no listener is called. setAudio returns this for chaining, and getAudio stays null until
 * setAudio is called.
 */
package ru.belmevio.view.attachment.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiAudio;

import ru.belmevio.R;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentAudioView extends BaseAttachmentView {
	@BindView(R.id.vg_play) ViewGroup vgPlay;
	@BindView(R.id.tv_artist) TextView tvArtist;
	@BindView(R.id.tv_title) TextView tvTitle;
	@BindView(R.id.tv_time) TextView tvTime;

	private VKApiAudio audio;

	public AttachmentAudioView(Context context) {
		this(context, null);
	}

	public AttachmentAudioView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachmentAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflation has to come before ButterKnife.bind, because the bound fields look up views in
		// the inflated layout.
		LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_audio_history, this, true);
		ButterKnife.bind(this);

		vgPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.getInstance().track("history_attachments", "audio", "toggle", null);
			}
		});
	}

	public AttachmentAudioView setAudio(VKApiAudio audio) {
		this.audio = audio;
		// audio must be non-null; its fields are read directly.
		tvArtist.setText(audio.artist);
		tvTitle.setText(audio.title);
		tvTime.setText(DateFormatter.formatDuration(audio.duration));

		return this;
	}

	public VKApiAudio getAudio() {
		return audio;
	}
}
