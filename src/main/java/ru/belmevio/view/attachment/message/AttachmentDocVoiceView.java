/*
 * Shows a voice message as a play button, a waveform built from the document's amplitude samples,
 * and a time label, all kept in step with the shared AudioPlayer instance. setDocument converts
 * the duration to milliseconds and builds and adds the waveform. It then copies the player's
 * progress and state if this message is the current one, or resets to stopped otherwise. While
 * attached to a window, the view is registered as the player's state and progress listener and
 * reacts only to events whose id matches its document; attaching runs the same sync again.
 * onMeasure caps the width at maxWidth.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiDocument;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.stuff.AudioPlayer;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.view.PlayButton;
import ru.belmevio.view.attachment.BaseAttachmentView;
import ru.belmevio.view.waveform.WaveformView;

/**
   Представление голосового сообщения в вложении
 */
public class AttachmentDocVoiceView extends BaseAttachmentView implements AudioPlayer.ProgressListener, AudioPlayer.StateListener {

    @BindView(R.id.vg_waveform)
    FrameLayout vgVaweform;
    @BindView(R.id.vg_play)
    PlayButton vgPlay;
    @BindView(R.id.tv_time)
    TextView tvTime;

    private VKApiDocument document;
    /**
     * Duration in milliseconds. It is the denominator of every progress percentage and the base of
     * the remaining-time label.
     */
    private int duration;
    private WaveformView waveform = null;

    /**
     * All instances share the player singleton, so isCurrent decides which voice view mirrors the
     * active playback.
     */
    private AudioPlayer player = AudioPlayer.getInstance();
    private float maxWidth;

    public AttachmentDocVoiceView(Context context) {
        this(context, null);
    }

    public AttachmentDocVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentDocVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_doc_voice, this, true);

        ButterKnife.bind(this);

        // Converted once here; onMeasure reads this pixel value on every measure pass.
        maxWidth = AndroidUtils.dipToPixels(getContext(), 256);

        vgPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logged value is the index of the button state as it stands before the switch
                // acts on it.
                Analytics.getInstance().logEvent("message_attachments", "voice_message", "toggle", Long.valueOf(vgPlay.getState().getIndex()));
                switch (vgPlay.getState()) {
                    case STOPPED:
                        // Воспроизведение не началось ещё, начать воспроизведение
                        if (listener != null) {
                            listener.onAttachmentRemoved(document.getId());
                        }
                        break;
                    case PLAYING:
                        // Воспроизведение начато, поставить на паузу
                        player.pause();
                        break;
                    case PAUSED:
                        // Воспроизведение приостановлено, возобновить
                        player.resume();
                        break;
                }
            }
        });
    }

    public AttachmentDocVoiceView setDocument(VKApiDocument document) {
        this.document = document;

        // Scales the duration by 1000 to get milliseconds; for example, 6 becomes 6000.
        duration = document.preview.audio_msg.duration * 1000;
        int[] amplitudes = document.preview.audio_msg.waveform;
        List<Integer> result = new ArrayList<>();

        // Waveforms over 100 samples are roughly halved: each odd index emits the sum of the pair
        // since the last emit divided by two, so 120 samples give 60 values.
        if (amplitudes.length > 100) {
            // With an odd count above 100, such as 101, the final sample is added to avg but never
            // emitted, giving 50 values. Integer division drops halves, so the pair 5 and 6 yields
            // 5.
            int avg = 0;
            for (int i = 0; i < amplitudes.length; i++) {
                avg += amplitudes[i];
                if (i % 2 == 1) {
                    result.add(avg / 2);
                    avg = 0;
                }
            }
        } else {
            for (int i = 0; i < amplitudes.length; i++) {
                result.add(amplitudes[i]);
            }
        }

        // The samples are boxed into an Integer array for WaveformView. Its two colors come from
        // theme attributes resolved against this view's context.
        waveform = new WaveformView(getContext(), result.toArray(new Integer[result.size()]))
                .setWaveformColor(ThemeUtils.resolveColorAttr(R.attr.colorWaveform, getContext()))
                .setSelectedColor(ThemeUtils.resolveColorAttr(R.attr.colorWaveformSelected, getContext()));
        vgVaweform.addView(waveform);

        if (player.isCurrent(document.getId())) {
            // Progress is a percentage of duration: 1500 ms played of 6000 gives 25, and the label
            // shows the remaining 4500 ms.
            int progress = (int) (player.getPosition() * 100.0F / duration);
            waveform.setProgress(progress);
            tvTime.setText(DateFormatter.formatMillisDuration(duration - player.getPosition()));
            // Reuses the listener callback, so the button state and the stopped-state reset are
            // handled in one place.
            onStateChanged(document.getId(), player.getState());
        } else {
            // This message is not current, so the view shows the full length with an empty
            // waveform.
            vgPlay.setState(AudioPlayer.PlaybackState.STOPPED);
            waveform.setProgress(0);
            tvTime.setText(DateFormatter.formatMillisDuration(duration));
        }

        return this;
    }

    @Override
    public void onProgress(int id, int position) {
        // Each registered voice view receives progress for whichever item is playing, so the id
        // check leaves other messages' views unchanged.
        if (document.getId() == id) {
            Logger.logInfo("---------- onProgressChanged id=" + id + " progress: " + position + "/" + duration);
            // Uses the same percentage rule as setDocument; for example, position 3000 of 6000 ms
            // gives 50.
            int progress = (int) (position * 100.0F / duration);
            waveform.setProgress(progress);
            tvTime.setText(DateFormatter.formatMillisDuration(duration - player.getPosition()));
        }
    }

    @Override
    public void onStateChanged(int id, AudioPlayer.PlaybackState state) {
        if (document.getId() == id) {
            // The button follows every state change. Only STOPPED also resets the waveform to 0
            // and the label to the full duration, while LOADING, PLAYING and PAUSED leave those to
            // onProgress.
            vgPlay.setState(state);

            switch (state) {
                case STOPPED:
                    waveform.setProgress(0);
                    tvTime.setText(DateFormatter.formatMillisDuration(duration));
                    break;
                case LOADING:
                    break;
                case PLAYING:
                    break;
                case PAUSED:
                    break;
            }
        }
    }

    public VKApiDocument getDocument() {
        return document;
    }

    /**
     * Вызывается при присоединении представления к окну<br>
     * Привязываем слушателя звука
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are added here and removed on detach, so a detached view stops receiving
        // player events and re-attaching registers it again.
        player.addStateListener(this);
        player.addProgressListener(this);

        // The null check also protects waveform, which is only created in setDocument. The sync is
        // repeated because playback may have moved on while the view was detached.
        if (document != null) {
            if (player.isCurrent(document.getId())) {
                int progress = (int) (player.getPosition() * 100.0F / duration);
                waveform.setProgress(progress);
                tvTime.setText(DateFormatter.formatMillisDuration(duration - player.getPosition()));
                onStateChanged(document.getId(), player.getState());
            } else {
                vgPlay.setState(AudioPlayer.PlaybackState.STOPPED);
                waveform.setProgress(0);
                tvTime.setText(DateFormatter.formatMillisDuration(duration));
            }
        }

        invalidate();
    }

    /**
     * Вызывается при отсоединении представления от окна<br>
     * Убираем слушателя звука
     */
    @Override
    protected void onDetachedFromWindow() {
        // Removal happens before super.onDetachedFromWindow, the reverse of the attach order.
        player.removeStateListener(this);
        player.removeProgressListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the width spec from the parent with AT_MOST the smaller of maxWidth and the
        // parent's limit, so the view never exceeds 256 dp, even when the parent offers more or
        // fixes an exact width.
        if (maxWidth > 0) {
            int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? (int) maxWidth
                    : Math.min((int) maxWidth, MeasureSpec.getSize(widthMeasureSpec));
            // Example: with maxWidth at 512 px and a parent offering EXACTLY 1080, the child gets
            // AT_MOST 512. If the parent offers AT_MOST 400, the child gets AT_MOST 400.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
