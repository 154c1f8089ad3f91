/*
 * Slides a TextView title between two XML offsets and along a vertical path tied to an
 * AppBarLayout's scroll, and can set its alpha to the collapse fraction. The CoordinatorLayout
 * overrides cast the child to TextView and hand off to dependsOnAppBar and applyAppBarOffset. The
 * first offset call snapshots own and target geometry once through captureBounds.
 */
package ru.belmevio.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ru.belmevio.R;
import ru.belmevio.utils.Logger;

public class AppbarTitleCollapsingBehavior extends CoordinatorLayout.Behavior {

    private boolean fadeEnabled;
    private int collapsedTargetId; // id of the view, header will be collapsed to
    private int[] ownBounds;
    private int[] targetBounds;
    private int startOffset;
    private int endOffset;

    public AppbarTitleCollapsingBehavior(){
    }

    /**
     * fadeEnabled defaults to false and the offsets default to 0 px, but a missing collapsedTarget
     * makes the constructor throw.
     */
    public AppbarTitleCollapsingBehavior(Context context, AttributeSet attrs){
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppbarTitleCollapsingBehavior);
            collapsedTargetId = typedArray.getResourceId(R.styleable.AppbarTitleCollapsingBehavior_collapsedTarget, 0);
            startOffset = (int) typedArray.getDimension(R.styleable.AppbarTitleCollapsingBehavior_beginOffset, 0);
            endOffset = (int) typedArray.getDimension(R.styleable.AppbarTitleCollapsingBehavior_endOffset, 0);
            fadeEnabled = typedArray.getBoolean(R.styleable.AppbarTitleCollapsingBehavior_fadeEnabled, false);
            typedArray.recycle();
        }

        if (collapsedTargetId == 0)
            throw new IllegalStateException("collapsedTarget attribute not specified on view for behavior");
    }


    private void captureBounds(CoordinatorLayout parent, View child){
        // The snapshot is taken only once, so later calls keep using the geometry from the first
        // dependency change.
        if (ownBounds != null) return;

        ownBounds = new int[4];
        targetBounds = new int[4];

        ownBounds[0] = (int)child.getX();
        ownBounds[1] = (int)child.getY();
        ownBounds[3] = child.getHeight();


        View target = parent.findViewById(collapsedTargetId);
        if (target == null) throw new IllegalStateException("target view not found");
        targetBounds[3] += target.getHeight();

        // Summing offsets up the parent chain gives the target's position relative to the
        // CoordinatorLayout.
        while (target != parent) {
            targetBounds[0] += (int) target.getX();
            targetBounds[1] += (int) target.getY();
            target = (View) target.getParent();
        }
    }

    public boolean dependsOnAppBar(CoordinatorLayout parent, TextView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }


    public boolean applyAppBarOffset(CoordinatorLayout parent, TextView child, View dependency) {

        captureBounds(parent, child);

        AppBarLayout appBarLayout = (AppBarLayout) dependency;

        int range = appBarLayout.getTotalScrollRange();
        // 0 means fully expanded and 1 fully collapsed; for example, y -36 with range 144 gives
        // 0.25.
        float fraction = -(appBarLayout.getY()) / range;

        // set horizontal offset
        float x = startOffset * (1 - fraction) + endOffset * fraction;


        // Here the last term is subtracted, where the description behavior adds it, so the
        // expanded title sits above the description. With bar height 200, range 144, target 40 and
        // own 20: expanded 200 - 20 - 10 - 10 = 160, collapsed -144 + 200 - 10 - 10 - 0 = 36.
        int y = (int) appBarLayout.getY() + appBarLayout.getHeight() - (int) (targetBounds[3] / (1 + fraction) / 2) - ownBounds[3] / 2 - (int) (targetBounds[3] / 4 * (1 - fraction));

        Logger.logInfo("----- target_y="  + targetBounds[1] + " view_y=" + ownBounds[1] + " appbar_y=" + appBarLayout.getY() + " appbar_height=" + appBarLayout.getHeight() + " factor=" + fraction);
        Logger.logInfo("----- target_x="  + targetBounds[0] + " view_x=" + ownBounds[0] + " factor=" + fraction);


        // Alpha follows fraction, so the title is transparent while expanded and opaque once
        // collapsed.
        if (fadeEnabled)
            child.setAlpha(fraction);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        child.setX((int)x);
        child.setY(y);

        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast throws ClassCastException if this behavior is attached to a view that is not a
        // TextView.
        return dependsOnAppBar(parent, (TextView) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return applyAppBarOffset(parent, (TextView) child, dependency);
    }
}
