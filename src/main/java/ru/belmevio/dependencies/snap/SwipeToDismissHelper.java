package ru.belmevio.dependencies.snap;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snaps a linear list so that, when a fling or drag ends, an item lines up with one edge: the
 * start edge for Gravity.START or TOP, the end edge for Gravity.END or BOTTOM. The item that is
 * more than half out of view is passed over for its neighbour.
 */
public class SwipeToDismissHelper extends LinearSnapHelper {
    private final int gravity;
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    public SwipeToDismissHelper(int gravity) {
        this.gravity = gravity;
    }

    private boolean snapsToStart() {
        return gravity == Gravity.START || gravity == Gravity.TOP;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance(targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance(targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        final OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager);
        return snapsToStart() ? findStartView((LinearLayoutManager) layoutManager, helper)
                : findEndView((LinearLayoutManager) layoutManager, helper);
    }

    private int distance(View targetView, OrientationHelper helper) {
        if (snapsToStart()) {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    /**
     * The first visible item if at least half of it shows, otherwise the next one. At the end of
     * the list nothing is snapped, so the last item can be fully reached.
     */
    private View findStartView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        final int firstChild = layoutManager.findFirstVisibleItemPosition();
        if (firstChild == RecyclerView.NO_POSITION) {
            return null;
        }
        final View child = layoutManager.findViewByPosition(firstChild);
        final float visible = (float) helper.getDecoratedEnd(child) / helper.getDecoratedMeasurement(child);
        final boolean endOfList = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;

        if (endOfList) {
            return null;
        }
        return visible > 0.5f ? child : layoutManager.findViewByPosition(firstChild + 1);
    }

    /**
     * Mirror of findStartView for the end edge.
     */
    private View findEndView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        final int lastChild = layoutManager.findLastVisibleItemPosition();
        if (lastChild == RecyclerView.NO_POSITION) {
            return null;
        }
        final View child = layoutManager.findViewByPosition(lastChild);
        final float visible = (float) (helper.getTotalSpace() - helper.getDecoratedStart(child)) / helper.getDecoratedMeasurement(child);
        final boolean startOfList = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;

        if (startOfList) {
            return null;
        }
        return visible > 0.5f ? child : layoutManager.findViewByPosition(lastChild - 1);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }
}
