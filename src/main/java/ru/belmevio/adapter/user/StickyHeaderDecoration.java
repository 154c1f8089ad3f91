/*
 * Draws a pinned section header over the top of a RecyclerView of users. On each frame onDrawOver
 * walks the visible children and asks the adapter which divider row comes before each one. For the
 * first child of each section that has reached the top, it draws that divider's view onto the
 * canvas. getPushOffset moves the pinned header up as the next divider row comes close, and
 * getHeaderHolder supplies bound and measured divider holders, cached by adapter position.
 */
package ru.belmevio.adapter.user;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Divider holders keyed by adapter position, so a header is rebound and reused on later frames
     * instead of being created again.
     */
    private SparseArray<RecyclerView.ViewHolder> holderCache = new SparseArray<>();
    private UsersRecyclerAdapter adapter;
    /**
     * Vertical threshold: a section's header is pinned only once its first visible child's top is
     * at or above this y.
     */
    private int headerOffset = 0;

    public StickyHeaderDecoration(UsersRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Remembers the last section seen, so each header is considered only once per frame, for
        // the first visible child of its section.
        int previousHeaderPos = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final int childPosition = parent.getChildAdapterPosition(child);
            // Children without an adapter position, such as rows being removed, are skipped.
            if (childPosition == RecyclerView.NO_POSITION) {
                continue;
            }

            final int headerPos = adapter.findDividerBefore(childPosition);
            if (headerPos != RecyclerView.NO_POSITION && headerPos != previousHeaderPos) {
                if (child.getY() <= headerOffset) {
                    RecyclerView.ViewHolder currentHeader = getHeaderHolder(parent, headerPos);
                    if (currentHeader != null) {
                        final View headerView = currentHeader.itemView;

                        int left = child.getLeft();
                        // Only child index 0 can get a non-zero, negative top here; see
                        // getPushOffset.
                        int top = getPushOffset(parent, i);

                        // save and restore keep the translation from carrying over into later
                        // drawing on the shared canvas.
                        c.save();
                        c.translate(left, top);
                        headerView.setTranslationX(left);
                        headerView.setTranslationY(top);
                        headerView.draw(c);
                        c.restore();
                    }
                }

                // Set even when nothing was drawn, so later children of the same section don't try
                // again.
                previousHeaderPos = headerPos;
            }
        }
    }

    /**
     * Returns how far the pinned header must move up (never above 0), using the y of the next
     * divider row and that divider's measured height. Example: height 48 and the next divider at y
     * 30 give 30 - 48 = -18, so the header is drawn 18px above the top; at y 60 the result 12 is
     * clamped to 0.
     */
    private int getPushOffset(RecyclerView parent, int childPosition) {
        if (childPosition == 0) { // only the topmost header can be pushed up by the next one
            final int count = parent.getChildCount();
            // Scans down from the second child; the first row of view type 3 it meets decides the
            // offset.
            for (int i = 1; i < count; i++) {
                View child = parent.getChildAt(i);
                int adapterPosition = parent.getChildAdapterPosition(child);

                //if we encountered another header and we have to be pushed then start pushing!
                if (adapter.getItemViewType(adapterPosition) == 3) {
                    final int offset = (int) child.getY() - getHeaderHolder(parent, adapterPosition).itemView.getHeight();
                    return offset <= 0 ? offset : 0;
                }
            }
        }
        return 0;
    }

    /**
     * A cache hit is rebound on every call. On a miss the holder is created and bound by the
     * adapter, then measured by hand at the parent's exact width less horizontal padding and at an
     * unspecified height. This is needed because the view is never attached to the parent and so
     * never gets a layout pass.
     */
    private RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent, final int position) {
        RecyclerView.ViewHolder holder = holderCache.get(position);
        if (holder != null) {
            adapter.bindDivider(holder, position);
            return holder;
        }

        RecyclerView.ViewHolder view = adapter.createDividerViewHolder(parent, position);
        final View headerView = view.itemView;
        adapter.bindDivider(view, position);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height);

        headerView.measure(childWidth, childHeight);
        // Laid out at the origin; its place on screen comes from the canvas translation in
        // onDrawOver.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        holderCache.put(position, view);

        return view;
    }
}
