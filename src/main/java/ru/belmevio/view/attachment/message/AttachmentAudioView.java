/*
 * Shows one audio attachment as artist, title and formatted duration. The three-argument
 * constructor, which the other two delegate to, inflates the layout into this view and binds the
 * child fields through ButterKnife. setAudio fills the labels and keeps the model for getAudio,
 * and a tap on the play area only logs an analytics event.
 */
package ru.belmevio.view.attachment.message;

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

/**
   Представление аудиозаписи
 */
public class AttachmentAudioView extends BaseAttachmentView {

    @BindView(R.id.vg_play)
    ViewGroup vgPlay;
    @BindView(R.id.tv_artist)
    TextView tvArtist;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;

    private VKApiAudio audio;

    public AttachmentAudioView(Context context) {
        this(context, null);
    }

    public AttachmentAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before ButterKnife.bind, because the bound fields are looked up
        // among the children added here. Passing true for attachToRoot makes this view their
        // parent.
        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_audio, this, true);

        ButterKnife.bind(this);

        vgPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("message_attachments", "audio", "toggle", null);
            }
        });
    }

    /**
     * Returns this so the call can be chained right after construction. audio must not be null,
     * since its fields are read directly and the labels are written from them.
     */
    public AttachmentAudioView setAudio(VKApiAudio audio) {
        this.audio = audio;
        tvArtist.setText(audio.artist);
        tvTitle.setText(audio.title);
        tvTime.setText(DateFormatter.formatDuration(audio.duration));
        return this;
    }

    public VKApiAudio getAudio() {
        return audio;
    }
}
