/*
 * A single-child container that lets the user drag its content rightward to close the hosting
 * Activity. Touches go through onInterceptTouchEvent into onTouchEvent, which records the down
 * point and starts a swipe on a long enough horizontal drag or a fast fling. While swiping, the
 * child moves by translationX and innerTranslationX mirrors it for drawChild, which paints an edge
 * shadow and fades an optional container view. On release an AnimatorSet slides the child off,
 * which finishes the Activity, or back to rest. Action mode or pause turns swiping off.
 */
package ru.belmevio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import ru.belmevio.R;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.Logger;

public final class SwipeBackLayout extends FrameLayout {

    /**
     * Static, so one drawable is loaded by the first constructor and shared by all instances.
     */
    private static Drawable shadowDrawable;

    /**
     * Horizontal drag offset in pixels; drawChild draws the shadow only while it moves the
     * content.
     */
    public float innerTranslationX;

    private View contentView;
    /**
     * Optional view whose alpha drawChild lowers as the content slides.
     */
    private View containerView;
    private View scrollView;

    private boolean touchDown;
    private int downX;
    private int downY;
    /**
     * Pointer id from the accepted down; move and up events count only while pointer 0 still has
     * this id.
     */
    private int activePointerId;
    /**
     * True from beginSwipe until the settle animation ends; onTouchEvent returns it, which is how
     * intercept claims the gesture.
     */
    protected boolean swiping;
    /**
     * True while the settle animation runs; touches are then refused here and claimed by
     * intercept.
     */
    protected boolean animating = false;
    /**
     * Lets the keyboard be hidden once per swipe rather than on every move.
     */
    private boolean keyboardHidden;
    private VelocityTracker velocityTracker;
    private boolean inActionMode = false;
    private boolean paused = false;

    public SwipeBackLayout(final Context context) {
        this(context, null);
    }

    public SwipeBackLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (shadowDrawable == null) {
            shadowDrawable = getResources().getDrawable(R.drawable.layer_shadow);
        }
    }

    /**
     * Chooses the first direct child that is a list, ScrollView or WebView, else keeps the group
     * itself; deeper descendants are not searched.
     */
    private void findScrollView(final ViewGroup viewGroup) {
        scrollView = viewGroup;
        if (viewGroup.getChildCount() <= 0) {
            return;
        }
        for (int a = 0, N = viewGroup.getChildCount(); a < N; a++) {
            View child = viewGroup.getChildAt(a);
            if (child instanceof AbsListView || child instanceof ScrollView || child instanceof WebView) {
                scrollView = child;
                break;
            }
        }
    }

    /**
     * downX is reset to the current x, so the content starts moving from where the swipe is
     * recognised and does not jump.
     */
    private void beginSwipe(final MotionEvent ev) {
        touchDown = false;
        swiping = true;
        downX = (int) ev.getX();
        keyboardHidden = false;
    }

    /**
     * finished is the back-animation flag: false means the content slid off, so the Activity
     * closes; both cases reset the swipe flags and the offset.
     */
    private void onSwipeFinished(final boolean finished) {
        if (!finished) {
            finishActivity();
        }
        swiping = false;
        animating = false;
        setInnerTranslationX(0.0f);
    }

    /**
     * Runs on each intercepted touch but caches the child the first time; more than one child
     * fails with IllegalStateException.
     */
    private void ensureChildViews() {
        if (contentView == null) {
            if (getChildCount() > 1) {
                throw new IllegalStateException("SwipeBackLayout must contains only one direct child");
            }
            contentView = getChildAt(0);
            if (scrollView == null && contentView != null) {
                if (contentView instanceof ViewGroup) {
                    findScrollView((ViewGroup) contentView);
                } else {
                    scrollView = contentView;
                }
            }
        }
    }

    /**
     * The context is cast to Activity; the fade-out exit replaces the default close animation.
     */
    @SuppressWarnings("ResourceType")
    private void finishActivity() {
        ((Activity) getContext()).finish();
        ((Activity) getContext()).overridePendingTransition(0, android.R.anim.fade_out);
    }

    @SuppressWarnings("unused")
    private void setInnerTranslationX(final float value) {
        innerTranslationX = value;
        invalidate();
    }

    /**
     * While in action mode onTouchEvent refuses every event; pause has the same effect, and the
     * two flags are separate.
     */
    public void enterActionMode() {
        inActionMode = true;
    }

    public void exitActionMode() {
        inActionMode = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        // Only compared with zero below, as the trigger for the shadow and fade.
        int clipLeft = (int) innerTranslationX + getPaddingRight();

        // Saving and restoring around super keeps canvas changes made while drawing the child out
        // of the shadow drawing.
        int restoreCount = canvas.save();
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(restoreCount);

        if (clipLeft != 0) {
            if (child == contentView) {
                // shadow along the left edge of the sliding content
                float opacity = Math.min(1.0f, Math.max(0.0f, (width - contentView.getTranslationX()) / AndroidUtils.scaleToPixels(20.0f)));
                // The shadow spans its intrinsic width just left of the content's current edge,
                // over the child's full height.
                shadowDrawable.setBounds((int) contentView.getTranslationX() - shadowDrawable.getIntrinsicWidth(), child.getTop(), (int) contentView.getTranslationX(), child.getBottom());
                // Opacity is full while more than 20 scaled units of content remain on screen;
                // with width 1000, translation 990 and 20 units as 40 px it is 0.25, alpha 63.
                shadowDrawable.setAlpha((int) (0xff * opacity));
                shadowDrawable.draw(canvas);
                // Visible fraction of the content, capped at 0.8 and floored at 0: translation 600
                // of 1000 gives 0.4.
                float alpha = Math.min(0.8f, (width - contentView.getTranslationX()) / width);
                if (alpha < 0) {
                    alpha = 0;
                }
                if (containerView != null) {
                    containerView.setAlpha(alpha);
                }
            }
        }

        return result;
    }

    /**
     * While the settle animation runs, every touch is taken so children get none; otherwise
     * onTouchEvent decides, and its true once swiping steals the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        ensureChildViews();
        if (animating) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * The child fills the padded area; translationX is applied at draw time, so these bounds do
     * not move during a swipe.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        if (getChildCount() == 0) {
            return;
        }
        final View child = getChildAt(0);
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();

        child.layout(childLeft, childTop, childWidth + childLeft, childHeight + childTop);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // After FrameLayout measures, the child is remeasured EXACTLY to the padded size, matching
        // onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            throw new IllegalStateException("SwipeBackLayout must contains only one direct child.");
        }
        if (getChildCount() > 0) {
            int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            getChildAt(0).measure(width, height);
        }
    }

    @Override
    public boolean onTouchEvent(final android.view.MotionEvent ev) {
        Logger.logInfo("-------------------- onTouchEvent " + ev + " paused " + paused + " inActionMode " + inActionMode);

        if (inActionMode || paused || animating) {
            return false;
        }

        // A down counts only when no swipe or pending down exists; an existing tracker is cleared
        // and reused.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && !swiping && !touchDown) {
            Logger.logInfo("-------------------- onTouchEvent ACTION_DOWN");
            activePointerId = ev.getPointerId(0);
            touchDown = true;
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        } else if (ev != null && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getPointerId(0) == activePointerId) {
            Logger.logInfo("-------------------- onTouchEvent ACTION_MOVE");
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            // Leftward motion clamps to 0, so the content never moves left of rest.
            int dx = Math.max(0, (int) (ev.getX() - downX));
            int dy = Math.abs((int) ev.getY() - downY);

            velocityTracker.addMovement(ev);

            // A swipe starts once the rightward drag reaches 0.4 cm and a third of it exceeds the
            // vertical drift: dx 90 with dy 20 passes, dy 40 does not.
            if (touchDown && !swiping && dx >= AndroidUtils.cmToPixels(0.4f, true) && Math.abs(dx) / 3 > dy) {
                beginSwipe(ev);
            } else if (swiping) {
                if (!keyboardHidden) {
                    if (((Activity) getContext()).getCurrentFocus() != null) {
                        AndroidUtils.hideKeyboard(((Activity) getContext()).getCurrentFocus());
                    }
                    keyboardHidden = true;
                }
                // Moves the content and records the same offset for drawChild.
                contentView.setTranslationX(dx);
                setInnerTranslationX(dx);
            }
        } else if (ev != null && ev.getPointerId(0) == activePointerId && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_POINTER_UP)) {
            Logger.logInfo("-------------------- onTouchEvent ACTION_CANCEL|ACTION_UP");
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            // Velocity in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            if (!swiping) {
                float velX = velocityTracker.getXVelocity();
                float velY = velocityTracker.getYVelocity();
                // A rightward fling of at least 3500 px/s that beats the vertical speed starts a
                // swipe at release without a long drag.
                if (velX >= 3500.0f && velX > Math.abs(velY)) {
                    beginSwipe(ev);
                    if (!keyboardHidden) {
                        if (((Activity) getContext()).getCurrentFocus() != null) {
                            AndroidUtils.hideKeyboard(((Activity) getContext()).getCurrentFocus());
                        }
                        keyboardHidden = true;
                    }
                }
            }
            if (swiping) {
                float x = contentView.getX();
                AnimatorSet animatorSet = new AnimatorSet();
                float velX = velocityTracker.getXVelocity();
                float velY = velocityTracker.getYVelocity();
                // Slides back only if less than a third across and not a fast rightward fling:
                // width 900, x 250, velX 1000 returns; x 350 or velX 4000 closes. A swipe begun by
                // the release fling above always closes, since its velocity fails both back
                // conditions.
                final boolean backAnimation = x < contentView.getMeasuredWidth() / 3.0f && (velX < 3500.0f || velX < velY);
                Animator[] animators;
                if (!backAnimation) {
                    // x becomes the distance still to travel, which sets the duration.
                    x = contentView.getMeasuredWidth() - x;
                    animators = new Animator[]{ObjectAnimator.ofFloat(contentView, "translationX", contentView.getMeasuredWidth()), ObjectAnimator.ofFloat(this, "innerTranslationX", (float) contentView.getMeasuredWidth())};
                } else {
                    animators = new Animator[]{ObjectAnimator.ofFloat(contentView, "translationX", 0), ObjectAnimator.ofFloat(this, "innerTranslationX", 0.0f)};
                }
                animatorSet.playTogether(animators);
                // 200 ms per full width, scaled by distance, at least 50: width 1000 with 600 px
                // left gives 120 ms, 100 px gives 50.
                animatorSet.setDuration(Math.max((int) ((200.0f / contentView.getMeasuredWidth()) * x), 50));
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animator) {
                        onSwipeFinished(backAnimation);
                    }
                });
                animatorSet.start();
                // Further touches are refused until onSwipeFinished clears this.
                animating = true;
            } else {
                touchDown = false;
                swiping = false;
            }
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        } else if (ev == null) {
            touchDown = false;
            swiping = false;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        return swiping;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
        Logger.logInfo("------ requestDisallowInterceptTouchEvent " + disallowIntercept);
        // Any descendant asking to handle touches itself first cancels this layout's pending
        // gesture.
        onTouchEvent(null);
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setContainerViewBackground(final View background) {
        this.containerView = background;
    }

}
