/*
 * Lets the user reorder list items by long-press drag through ItemTouchHelper, highlighting the
 * dragged row and reporting each move and the final outcome to an ItemActionListener. dragFrom and
 * dragTo hold the start and latest target of the current drag, and clearView resets them once the
 * drag ends.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import ru.belmevio.R;
import ru.belmevio.adapter.ItemActionListener;

public class ReorderTouchCallback extends ItemTouchHelper.Callback {

    protected final ItemActionListener adapter;
    private int dragFrom = -1;
    private int dragTo = -1;


    public ReorderTouchCallback(ItemActionListener adapter) {
        this.adapter = adapter;
    }

    private static void highlightItem(RecyclerView.ViewHolder viewHolder) {
        Context context = viewHolder.itemView.getContext();
        ColorAnimations.animateBackgroundColor(
                viewHolder.itemView,
                viewHolder.itemView.getResources().getColor(android.R.color.transparent),
                ThemeUtils.resolveColorAttr(R.attr.colorContent15, context)
        );
    }

    private static void unhighlightItem(RecyclerView.ViewHolder viewHolder) {
        Context context = viewHolder.itemView.getContext();
        ColorAnimations.animateBackgroundColor(
                viewHolder.itemView,
                ThemeUtils.resolveColorAttr(R.attr.colorContent15, context),
                viewHolder.itemView.getResources().getColor(android.R.color.transparent)
        );
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Only the first move of a drag sets dragFrom, so after several steps it still holds the
        // starting position.
        if (dragFrom == -1) {
            dragFrom = from;
        }
        dragTo = to;
        adapter.canMove(from, to);
        // Returning true makes ItemTouchHelper treat the move as done.
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        unhighlightItem(viewHolder);
        // Reports true only when the item ended somewhere other than where it started. Dragging
        // from 2 to 5 reports true, while 2 to 5 and back to 2 reports false, as does a drag with
        // no move.
        adapter.onLoadingChanged(dragFrom != -1 && dragTo != -1 && dragFrom != dragTo);
        dragTo = dragFrom = -1;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            highlightItem(viewHolder);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Items the adapter refuses cannot be dragged; swipe directions are declared, but
        // isItemViewSwipeEnabled returning false keeps touch from starting a swipe.
        return makeMovementFlags(adapter.canSelect(viewHolder.getAdapterPosition()) ?
                ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemSelected(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
