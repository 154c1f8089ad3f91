/*
 * Draws a sticky date header over the message list. On each draw pass, onDrawOver walks the
 * visible children in order and asks the adapter for each position's time and view type. For the
 * first child of each run of equal times that has reached stickyTop, it draws a cached,
 * pre-measured divider view at that child's left edge. obtainHolder inflates and caches these
 * views per time, and computeStickyOffset lifts the header when the next divider row reaches it.
 * lastDate is state shared across the loop and is reset at the start of every pass.
 */
package ru.belmevio.adapter.message;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import ru.belmevio.R;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.utils.Logger;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Divider views keyed by item time, so each distinct time is inflated and measured once and
     * then reused on every frame; nothing here removes entries.
     */
    private LongSparseArray<DividerViewHolder> holders = new LongSparseArray<>();
    /**
     * Time of the last child that was handled in the current pass; a child with the same time is
     * treated as part of the same run.
     */
    private long lastDate = 0;
    /**
     * Y threshold in the RecyclerView's coordinates; a child at or above it gets the sticky header
     * drawn.
     */
    private int stickyTop = 0;
    private int fallbackHeight = 1200;
    private boolean enabled = true;

    private MessagesRecyclerAdapter adapter;

    public DividerDecoration(MessagesRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Reset so each frame starts fresh; as a side effect, a child whose time is exactly 0
        // compares equal and is skipped.
        lastDate = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View current = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(current);
            // NO_POSITION means the child has no adapter position to query, so there is no time or
            // type to read.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            long time = adapter.getItemTime(position);
            int type = adapter.getItemViewType(position);
            Logger.logInfo("------ item: " + position
                    + " date: " + time + " -> " + DateFormatter.formatSmartDate(parent.getContext(), new Date(time))
                    + " y=" + current.getY());
            // -1 marks an item without a time; a time equal to lastDate continues the previous
            // run, so only the first child of each run is considered. Example: times 100, 100, 200
            // handle children 0 and 2.
            if (time == -1 || time == lastDate) continue;
            lastDate = time;

            float y = current.getY();

            // Example: with stickyTop 0, a child scrolled to y = -20 gets the header, while one at
            // y = 15 is only made visible again.
            if (y <= stickyTop) {
                // the date divider item itself is hidden while its sticky copy is drawn
                if (type == 32) {
                    current.setVisibility(View.GONE);
                } else {
                    current.setVisibility(View.VISIBLE);
                }

                DividerViewHolder holder = obtainHolder(parent, time);
                View view = holder.itemView;
                int left, top;
                left = current.getLeft();
                top = computeStickyOffset(parent, i);
                // The canvas is translated to the header position and restored afterwards, so
                // drawing that follows is not shifted.
                c.save();
                c.translate(left, top);
                view.setTranslationX(left);
                view.setTranslationY(top);
                view.draw(c);
                c.restore();
            } else {
                // Visibility stays on the view between frames, so every branch sets it; without
                // this, a divider hidden earlier would stay GONE after scrolling back down.
                current.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the cached divider view for a time and resets its text on every hit. On a miss it
     * inflates the view, measures it against the parent and lays it out at 0,0 before caching it,
     * because a view that is never attached needs an explicit measure and layout before draw.
     */
    private DividerViewHolder obtainHolder(ViewGroup parent, long time) {
        DividerViewHolder holder = holders.get(time);
        if (holder != null) {
            holder.tvText.setText(DateFormatter.formatSmartDate(parent.getContext(), new Date(time)));
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            holder = new DividerViewHolder(inflater.inflate(R.layout.view_message_divider_decoration, parent, false));
            View view = holder.itemView;

            holder.tvText.setText(DateFormatter.formatSmartDate(parent.getContext(), new Date(time)));

            // Width is EXACTLY the parent's width and height is UNSPECIFIED, so the header spans
            // the list at its natural height; getChildMeasureSpec then removes parent padding and
            // applies the layout's own params.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    view.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    view.getLayoutParams().height);

            view.measure(childWidthSpec, childHeightSpec);

            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            holders.put(time, holder);
        }
        return holder;
    }

    // pushes the sticky header up when the next divider reaches it
    private int computeStickyOffset(RecyclerView recyclerView, int firstViewPosition) {
        // Applies only when the header comes from the first visible child. It takes the first
        // later divider row (type 32) and returns that row's y minus the header height when this
        // is zero or less. Example: a 40 px header with the divider at y = 25 gives -15, lifting
        // the header 15 px; with the divider at y = 60 it gives 0.
        if (firstViewPosition == 0) {
            int childCount = recyclerView.getChildCount();

            for (int i = 1; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                int adapterPosition = recyclerView.getChildAdapterPosition(child);
                int viewType = adapter.getItemViewType(adapterPosition);

                if (viewType == 32) {
                    DividerViewHolder holder = obtainHolder((ViewGroup) recyclerView, adapter.getItemTime(adapterPosition));
                    int delta = (int) child.getY() - holder.itemView.getHeight();

                    if (delta <= 0) {
                        return delta;
                    } else {
                        return 0;
                    }
                }
            }
        }

        return 0;
    }

    public void onAttach() {

    }

    public void onDetach() {

    }
}
