/*
 * Adds extra space before the first item and after the last item of a RecyclerView, and gives
 * middle items no offset.
 */
package ru.belmevio.adapter.stickers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickerSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int leftSpacing;
    private final int rightSpacing;

    public StickerSpacingDecoration(int leftSpacing, int rightSpacing) {
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        // The first position gets only left spacing, even when it is also the last, because the
        // else branch is then skipped. A view without an adapter position reports -1 and gets no
        // offset.
        if (itemPosition == 0) outRect.left = leftSpacing;
        else if (itemPosition == parent.getLayoutManager().getItemCount() - 1) outRect.right = rightSpacing;
    }
}
