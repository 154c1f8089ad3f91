/*
 * Watches a RecyclerView's scrolling and reports it to optional callbacks. It reports every scroll
 * delta, the first directional move after the list goes idle, the idle state, any scroll at all,
 * and reaching the top or bottom of a LinearLayoutManager list, where more pages can be loaded.
 * The listener fields are read on each scroll event, so the setters can change them after attach.
 * detach removes the scroll listener and drops the view reference.
 */
package ru.belmevio.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

public class RecyclerPaginator {

    /**
     * Used alongside Gravity.TOP and Gravity.BOTTOM, which stand for the two real directions.
     */
    private static final int DIRECTION_NONE = -1;

    private RecyclerView recyclerView;

    private int scrollDirection = DIRECTION_NONE;
    private boolean topEnabled = false;
    private boolean bottomEnabled = false;
    private boolean loadRequested = false;
    private boolean scrollRequested = false;
    /**
     * Set by the first directional onScrolled after an idle state and cleared when scrolling goes
     * idle, so onDirectionChanged fires once per scroll run rather than on each change of
     * direction.
     */
    private boolean scrolling = false;
    private RecyclerView.OnScrollListener scrollListener;

    private TopListener topListener;
    private OnBottomReachedListener bottomListener;
    private ScrollCallback scrollCallback;
    private OnAnyScrollListener anyScrollListener;

    @SuppressWarnings("unused")
    public RecyclerPaginator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Has no effect when the view is null, which is also the case after detach.
     */
    public RecyclerPaginator attach() {
        if (recyclerView != null) {
            scrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrolling = false;
                        if (scrollCallback != null) {
                            scrollCallback.onScrollIdle();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int direction = DIRECTION_NONE;
                    boolean movingForward = dy > 0;
                    boolean movingBackward = dy < 0;
                    if (movingBackward) {
                        direction = Gravity.TOP;
                    } else if (movingForward) {
                        direction = Gravity.BOTTOM;
                    }
                    if (scrollDirection != direction) {
                        scrollDirection = direction;
                    }
                    if (scrollCallback != null) {
                        scrollCallback.onScrollDelta(scrollDirection, dx, dy);
                    }
                    if (!scrolling && direction != DIRECTION_NONE) {
                        scrolling = true;
                        if (scrollCallback != null) {
                            scrollCallback.onDirectionChanged(direction);
                        }
                    }
                    if (anyScrollListener != null) {
                        anyScrollListener.onAnyScroll();
                    }

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    //top reached check
                    if (movingBackward && topListener != null) {
                        if (layoutManager instanceof LinearLayoutManager) {
                            int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                            // Fires when item 0 is the first visible item; with topEnabled it also
                            // fires when item 1, 2 or 3 is first. A value of -1 means no item is
                            // laid out. The check runs on every upward scroll event, so the
                            // listener can be called many times while the list stays in that
                            // range.
                            boolean shouldFire =
                                    firstVisibleItem != -1 &&
                                            ((topEnabled && firstVisibleItem < 4 && firstVisibleItem > 0) ||
                                                    firstVisibleItem == 0);
                            if (shouldFire) {
                                topListener.onTopReached();
                            }
                        } else {
                            Logger.logError("RecyclerView's layout manager incompletable type");
                        }
                    }

                    //bottom reached check
                    if (movingForward && bottomListener != null) {
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                            int lastVisibleItem = llm.findLastVisibleItemPosition();
                            if (lastVisibleItem == -1) return;
                            // Counts from the last visible item to the end, including it. With 50
                            // items and item 47 last visible, distance is 3, which fires only with
                            // bottomEnabled; item 49 visible gives 1 and always fires.
                            int distance = llm.getItemCount() - lastVisibleItem;
                            boolean shouldFire =
                                    (bottomEnabled && distance < 4 && distance > 0) || distance == 1;
                            if (shouldFire) {
                                bottomListener.onBottomReached();
                            }
                        } else {
                            Logger.logError("RecyclerView's layout manager incompletable type");
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
        return this;
    }

    public RecyclerPaginator setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
        return this;
    }

    public RecyclerPaginator setBottomListener(boolean bottomEnabled, OnBottomReachedListener bottomListener) {
        this.bottomEnabled = bottomEnabled;
        this.bottomListener = bottomListener;
        return this;
    }

    public RecyclerPaginator setTopListener(boolean topEnabled, TopListener topListener) {
        this.topEnabled = topEnabled;
        this.topListener = topListener;
        return this;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isNearTop(int itemIndex) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            return firstVisibleItem <= itemIndex;
        }
        return true;
    }

    public void detach() {
        if (scrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }

    /**
     * True when the last visible position is within itemIndex items of the end: with 20 items and
     * itemIndex 3, that means position 16 or later.
     */
    public boolean isNearBottom(int itemIndex) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int lastVisibleItem = llm.findLastVisibleItemPosition();
            return lastVisibleItem >= llm.getItemCount() - 1 - itemIndex;
        }
        return true;
    }

    public boolean isAtTop() {
        return isNearTop(1);
    }

    public boolean isAtBottom() {
        return isNearBottom(3);
    }

    /**
     * Its methods are empty, so a subclass overrides only the events it needs; direction is
     * Gravity.TOP, Gravity.BOTTOM, or DIRECTION_NONE (-1) when dy is zero.
     */
    public abstract static class ScrollCallback {
        public void onScrollIdle() {
        }

        public void onDirectionChanged(int direction) {
        }

        public void onScrollDelta(int direction, int dx, int dy) {
        }
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    public interface TopListener {
        void onTopReached();
    }

    public interface OnAnyScrollListener {
        void onAnyScroll();
    }
}
