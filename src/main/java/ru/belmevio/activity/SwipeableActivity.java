package ru.belmevio.activity;

import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.view.SwipeBackLayout;

/**
 * Base activity whose content sits in a SwipeBackLayout, so dragging it to the right finishes the
 * activity.
 */
public abstract class SwipeableActivity<T extends BaseFragment> extends BaseActivity<T> {

    private SwipeBackLayout swipeBackLayout;

    /**
     * BaseActivity sets its layout through this call, so every layout ends up as the single child
     * of the SwipeBackLayout.
     */
    @Override
    public void setContentView(int layoutResID) {
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.addView(getLayoutInflater().inflate(layoutResID, swipeBackLayout, false));
        super.setContentView(swipeBackLayout);
    }

    /**
     * Stops swipe-to-close until unlockSwipe.
     */
    public void lockSwipe() {
        swipeBackLayout.pause();
    }

    public void unlockSwipe() {
        swipeBackLayout.resume();
    }
}
