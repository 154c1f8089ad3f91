/*
 * Shows an animated dots indicator while typing is active, with a five-second auto-stop.
 * startTyping shows the dots, notifies the listener and arms a one-shot Timer. That timer posts
 * stopTyping to the main looper. Calling startTyping again cancels the pending timer and starts a
 * fresh five-second window. stopTyping cancels the timer, hides the dots and notifies the
 * listener. The timer field is the shared state. The posted runnable compares it with the Timer it
 * was created for, so a stale expiry after a restart or stop does nothing.
 */
package ru.belmevio.view.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Timer;
import java.util.TimerTask;

import ru.belmevio.R;
import ru.belmevio.dependencies.DilatingDotProgressBar.DilatingDotsProgressBar;

public class TypingView extends FrameLayout {

    @BindView(R.id.dd_progress)
    DilatingDotsProgressBar ddProgress;

    @BindView(R.id.tv_title)
    TextView title;

    private TypingEventListener eventListener;
    /**
     * The pending auto-stop timer, or null when none is armed. It is read and written on the main
     * thread.
     */
    private Timer timer = null;

    public TypingView(Context context) {
        this(context, null);
    }

    public TypingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_typing, this, true);
        ButterKnife.bind(this);
    }

    public void startTyping() {
        // Cancelling the previous timer is what restarts the countdown; without it, an earlier
        // timer would stop typing too soon. The listener is still notified on every call, even
        // when typing was already shown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ddProgress.showNow();

        if (eventListener != null) {
            eventListener.onTypingStarted();
        }

        // stop automatically after 5 seconds on the main thread
        final Timer scheduled = new Timer();
        timer = scheduled;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread, so the view work is posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // cancel() cannot recall a task that has already run and posted this
                        // runnable. The identity check makes such a stale post a no-op.
                        if (timer == scheduled) {
                            stopTyping();
                        }
                    }
                });
            }
        }, 5000L);
    }

    public void stopTyping() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ddProgress.hideNow();

        if (eventListener != null) {
            eventListener.onTypingStopped();
        }
    }

    public void setOnEventListener(TypingEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface TypingEventListener {
        void onTypingStarted();
        void onTypingStopped();
    }
}
