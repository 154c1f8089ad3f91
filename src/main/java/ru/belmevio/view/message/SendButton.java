/*
 * A transparent icon button with two modes, held in type. In AUDIO_MESSAGE mode its touch listener
 * consumes every down, move, up and cancel event and reports them, with screen coordinates, to the
 * SendActionListener. In MESSAGE mode that listener returns false, so normal click handling runs
 * and a click calls the SendClickListener. applyType switches the mode and then sets the icon and
 * tint through applyTint, either at once or with a shrink and grow animation that swaps the icon
 * at its midpoint.
 */
package ru.belmevio.view.message;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import ru.belmevio.R;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.view.TintableImageView;

public class SendButton extends TintableImageView {

    /**
     * Current mode. It is null only until the constructor's applyType call, so that first call
     * never hits the same-type early return.
     */
    private Type type;

    private SendActionListener touchListener;
    private SendClickListener clickListener;

    public SendButton(Context context) {
        this(context, null);
    }

    public SendButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);

        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Starts in audio mode without animation. Because type is still null here, the microphone
        // icon and its tint are always applied.
        applyType(Type.AUDIO_MESSAGE, false);
        setClickable(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks reach this point only when onTouch returned false, which happens in
                // MESSAGE mode. In audio mode the touch listener swallows the gesture.
                if (type == Type.MESSAGE) {
                    if (clickListener != null) {
                        clickListener.onSendClick();
                    }
                }
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every listed action returns true, so in audio mode the view's own click handling
                // never sees the gesture. Other modes, and actions not listed, return false and
                // fall through to default handling.
                if (type == Type.AUDIO_MESSAGE) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // touch point in screen coordinates
                            int[] location = new int[2];
                            getLocationOnScreen(location);
                            // Screen position is the view's on-screen origin plus the event's
                            // view-relative offset, truncated to int. For example, a view at (100,
                            // 1800) touched at (12.7, 20.3) reports (112, 1820).
                            int actionXRaw = location[0] + (int) event.getX();
                            int actionYRaw = location[1] + (int) event.getY();


                            if (touchListener != null) {
                                touchListener.onPress(actionXRaw, actionYRaw);
                            }
                            return true;
                        }
                        // UP and CANCEL both end the press, so a listener that saw onPress always
                        // gets onRelease, even when the gesture is taken away.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (touchListener != null) {
                                touchListener.onRelease();
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            int[] location = new int[2];
                            getLocationOnScreen(location);
                            int actionXRaw = location[0] + (int) event.getX();
                            int actionYRaw = location[1] + (int) event.getY();

                            if (touchListener != null) {
                                touchListener.onMove(actionXRaw, actionYRaw);
                            }


                            return true;
                    }
                }
                return false;
            }
        });
    }

    private void applyType(Type type, boolean animate) {
        // Setting the current type again does nothing, so repeated setType calls do not restart
        // the animation.
        if (this.type == type) {
            return;
        }

        // The type is stored before any animation starts, so getType returns the new mode at once,
        // and the deferred applyTint reads it.
        this.type = type;
        if (animate) {
            // Scales down to zero over 80 ms, swaps the icon and tint while the button is
            // invisible, then scales back to 1 over another 80 ms, about 160 ms in all.
            animate().setInterpolator(new AccelerateInterpolator()).setDuration(80).withEndAction(new Runnable() {
                public void run() {
                    applyTint();
                    animate().setInterpolator(new AccelerateInterpolator()).setDuration(80).scaleX(1).scaleY(1).start();
                }
            }).scaleX(0).scaleY(0).start();

        } else {
            applyTint();
        }
    }

    private void applyTint() {

        int colorAttr = 0;
        // The switch covers both enum values, so colorAttr is always replaced before the color is
        // resolved.
        switch (type) {
            case AUDIO_MESSAGE:
                setTintedImageResource(R.drawable.svg_mic2);
                colorAttr = R.attr.colorInputAccent;
                break;
            case MESSAGE:
                setTintedImageResource(R.drawable.svg_send_2);
                colorAttr = R.attr.colorVk;
                break;
        }
        ColorStateList tint = ColorStateList.valueOf(ThemeUtils.resolveColorAttr(colorAttr , getContext()));
        setTint(tint);
    }

    public SendButton setTouchListener(SendActionListener listener) {
        this.touchListener = listener;
        return this;
    }

    public SendButton setClickListener(SendClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public Type getType() {
        return type;
    }

    /**
     * The public setter always animates. Only the constructor switches without animation.
     */
    public void setType(Type type) {
        this.applyType(type, true);
    }

    public enum Type {
        MESSAGE, AUDIO_MESSAGE
    }

    public interface SendActionListener {
        void onPress(int actionXRaw, int actionYRaw);
        void onMove(int actionXRaw, int actionYRaw);
        void onRelease();
    }

    public interface SendClickListener {
        void onSendClick();
    }
}
