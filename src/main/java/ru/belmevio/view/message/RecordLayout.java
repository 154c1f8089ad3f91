/*
 * Overlay for recording a voice message while a finger is held down. startRecording shows it,
 * starts a timer label and starts a Vorbis recorder writing to a new .ogg cache file.
 * moveRecording follows the finger and switches between a record state and a cancel state.
 * stopRecording hides the overlay and either hands the file to the listener or deletes it. The
 * three calls are expected in that order for each gesture, on the main thread, since they move
 * views; uiState and startTime carry over between them and decide the outcome at stop.
 */
package ru.belmevio.view.message;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.xiph.vorbis.recorder.VorbisRecorder;

import ru.belmevio.R;
import ru.belmevio.utils.ColorAnimations;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.VibrationHelper;
import ru.belmevio.view.TintableImageView;

public class RecordLayout extends FrameLayout {

    @BindView(R.id.vg_panel) ViewGroup vgPanel;
    @BindView(R.id.vg_cancel) ViewGroup vgCancel;
    @BindView(R.id.iv_info) TintableImageView ivInfo;
    @BindView(R.id.tv_info) TextView tvInfo;
    @BindView(R.id.vg_recording) ViewGroup vgRecording;
    @BindView(R.id.iv_recording_pulse) TintableImageView ivRecordingPulse;
    @BindView(R.id.iv_recording_background) TintableImageView ivRecordingBackground;
    @BindView(R.id.iv_status) TintableImageView ivStatus;

    /**
     * Output of the current recording. Set in startRecording and set to null when the recording is
     * deleted.
     */
    private File file = null;
    private VorbisRecorder recorder = null;
    private RecordEventListener eventListener;

    /**
     * Set when the timer starts. Both the label and the one-second cutoff in stopRecording measure
     * from it.
     */
    private long startTime = -1;
    private Timer timer = null;
    /**
     * Starts as RECORD and keeps its last value across gestures, so a gesture that ended in CANCEL
     * makes the next startRecording animate back to RECORD.
     */
    private RecordState uiState = RecordState.RECORD;

    public RecordLayout(Context context) {
        this(context, null);
    }

    public RecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ButterKnife.bind must follow the inflate, because it looks up the inflated children by id.
     */
    public RecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_record, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Does nothing while a timer is running, so repeated starts keep the first start time. Once
     * started, it ticks every 100 ms after a first delay of 100 ms.
     */
    private void startTimer() {
        if (timer == null) {
            startTime = System.currentTimeMillis();

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the timer's own thread, so the label update is posted to
                    // the main looper, where views may be changed.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            long time = System.currentTimeMillis() - startTime;
                            // Splits elapsed ms into minutes, seconds and tenths: 125,300 ms gives
                            // s = 125, m = 2, then s = 5 and n = 3, shown as 02, 05 and 3. Minutes
                            // wrap back to 0 after an hour.
                            long s = time / 1000;
                            long m = s % 3600 / 60;
                            s = s % 60;
                            long n = (time / 100) % 10;

                            String text = getContext().getString(R.string.time_record)
                                    .replace("@min", String.format(Locale.US, "%1$02d", m))
                                    .replace("@sec", String.format(Locale.US, "%1$02d", s))
                                    .replace("@nsec", String.valueOf(n));

                            tvInfo.setText(text);
                        }
                    });
                }
            }, 100, 100);
        }
    }

    /**
     * Cancels and drops the timer so the next startTimer can create a new one with a new start
     * time.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Acts only on a change of state, so repeated moveRecording calls on one side of the threshold
     * start no new animations.
     */
    private void setUiState(RecordState state) {
        if (uiState == state)
            return;

        uiState = state;

        ViewPropertyAnimator animator = null;
        int duration = 0;

        switch (uiState) {
            case RECORD:
                int tintFrom = ThemeUtils.resolveColorAttr(R.attr.colorRed55, getContext());
                int tintTo = ThemeUtils.resolveColorAttr(R.attr.colorVk55, getContext());

                ColorAnimations.animateTint(ivRecordingPulse, tintFrom, tintTo);

                tintFrom = ThemeUtils.resolveColorAttr(R.attr.colorRed, getContext());
                tintTo = ThemeUtils.resolveColorAttr(R.attr.colorVk, getContext());

                ColorAnimations.animateTint(ivRecordingBackground, tintFrom, tintTo);

                // Shrinks the status icon to zero in 60 ms, then swaps in the microphone icon and
                // grows it back over 60 ms. The cancel branch does the same with the close icon
                // and 80 ms.
                animator = ivStatus.animate()
                        .setInterpolator(new AccelerateInterpolator())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                ivStatus.setTintedImageResource(R.drawable.svg_mic2);
                                ivStatus.animate()
                                        .setInterpolator(new AccelerateInterpolator())
                                        .setDuration(60)
                                        .scaleX(1).scaleY(1)
                                        .start();
                            }
                        });
                duration = 60;

                break;
            case CANCEL:
                tintFrom = ThemeUtils.resolveColorAttr(R.attr.colorVk55, getContext());
                tintTo = ThemeUtils.resolveColorAttr(R.attr.colorRed55, getContext());

                ColorAnimations.animateTint(ivRecordingPulse, tintFrom, tintTo);

                tintFrom = ThemeUtils.resolveColorAttr(R.attr.colorVk, getContext());
                tintTo = ThemeUtils.resolveColorAttr(R.attr.colorRed, getContext());

                ColorAnimations.animateTint(ivRecordingBackground, tintFrom, tintTo);

                animator = ivStatus.animate()
                        .setInterpolator(new AccelerateInterpolator())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                ivStatus.setTintedImageResource(R.drawable.svg_close);
                                ivStatus.animate()
                                        .setInterpolator(new AccelerateInterpolator())
                                        .setDuration(80)
                                        .scaleX(1).scaleY(1)
                                        .start();
                            }
                        });
                duration = 80;

                break;
        }

        // The shrink starts here with the branch's duration; the end action set above runs after
        // it.
        if (animator != null) {
            animator.setDuration(duration)
                    .scaleX(0)
                    .scaleY(0)
                    .start();
        }
    }

    public void stopRecording() {
        VibrationHelper.vibrate(getContext(), 60);

        stopTimer();

        // The whole layout is hidden only after the circle has shrunk, through this listener.
        // startRecording clears it with setListener(null), because a view's animator keeps its
        // listener for later animations.
        vgRecording.animate().scaleX(0).scaleY(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        }).start();

        // The panel is put back at x 0 first, so it slides out to the right by the full width.
        vgPanel.setX(0);
        vgPanel.animate().x(getWidth()).setDuration(400).setListener(null).start();

        // A stop with no active recorder only plays the hide animations.
        if (recorder != null) {
            recorder.stop();
            recorder = null;

            // Recordings of a second or less are discarded
            if (System.currentTimeMillis() - startTime > 1000) {
                // The state left by the last moveRecording decides the outcome. RECORD keeps the
                // file and passes it to the listener; CANCEL deletes the file first and then
                // reports onCancel.
                switch (uiState) {
                    case RECORD:
                        if (eventListener != null)
                            eventListener.onRecorded(file);
                        break;
                    case CANCEL:
                        file.delete();
                        file = null;
                        if (eventListener != null)
                            eventListener.onCancel();
                        break;
                }
            } else {
                // Too short: the file is deleted and no listener method is called.
                file.delete();
                file = null;
            }
        }
    }

    /**
     * x is the touch position, and the recording circle is centred on it.
     */
    public void startRecording(int x, int y) {
        setVisibility(VISIBLE);

        setUiState(RecordState.RECORD);

        VibrationHelper.vibrate(getContext(), 60);
        startTimer();

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
        ivRecordingPulse.startAnimation(animation);

        // Scale is reset to 0 before growing, so the circle always grows from nothing, even if a
        // stop animation was cut short.
        vgRecording.setScaleX(0);
        vgRecording.setScaleY(0);
        vgRecording.setX(x - vgRecording.getWidth() / 2);
        vgRecording.animate().scaleX(1).scaleY(1).setDuration(150).setListener(null).start();

        vgPanel.setX(getWidth());
        vgPanel.animate().x(0).setDuration(400).setListener(null).start();

        // Creates a file and a recorder only when none is active. The file name carries the
        // current time in ms.
        if (recorder == null) {
            file = new File(getContext().getExternalCacheDir().getAbsolutePath() + "/" + "record" + String.valueOf(System.currentTimeMillis()) + ".ogg");
            recorder = new VorbisRecorder(file, new Handler(Looper.getMainLooper()));
            recorder.start(16_000L, 1, 16_000L);
        }
    }

    /**
     * Centres the circle on the touch x, as startRecording does. The cancel hint fades as the
     * finger moves left: with a width of 1000 and the circle at x 800, dX = 0.2 and alpha = 0.7;
     * at about x 333, alpha reaches 0.
     */
    public void moveRecording(int x, int y) {
        vgRecording.setX(x - vgRecording.getWidth() / 2);

        float dX = (getWidth() - vgRecording.getX()) / (float) getWidth();
        float alpha = 1 - dX * 1.5f;

        vgCancel.setAlpha(alpha);

        // The threshold is where the circle's centre reaches mid-width. A width of 1000 and a
        // circle of 200 give 400, so a centre right of 500 records and anything else cancels.
        setUiState(vgRecording.getX() > (getWidth() / 2 - vgRecording.getWidth() / 2) ? RecordState.RECORD : RecordState.CANCEL);
    }

    public void setOnRecordEventListener(RecordEventListener listener) {
        eventListener = listener;
    }

    /**
     * RECORD keeps the audio on release; CANCEL discards it.
     */
    private static enum RecordState {
        RECORD,
        CANCEL;
    }

    /**
     * onRecorded receives the kept file. onCancel is called after a cancelled file has been
     * deleted.
     */
    public static interface RecordEventListener {
        public void onRecorded(File file);

        public void onCancel();
    }
}
