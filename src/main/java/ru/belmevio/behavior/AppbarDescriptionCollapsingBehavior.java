/*
 * Moves a description view as an AppBarLayout collapses and fades it out once the bar is more than
 * a fifth collapsed. X is interpolated between two XML offsets, and Y follows the bar's position.
 * CoordinatorLayout links the view to the bar through layoutDependsOn, then calls
 * onDependentViewChanged on each bar move. The first such call snapshots the child and target
 * geometry into ownBounds and targetBounds, and every later call reuses those values.
 */
package ru.belmevio.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ru.belmevio.R;
import ru.belmevio.utils.Logger;

public class AppbarDescriptionCollapsingBehavior extends CoordinatorLayout.Behavior<View> {

    private int startOffset;
    private int endOffset;
    private int collapsedTargetId; // id of the view, header will be collapsed to
    /**
     * Both arrays hold x, y and height at indexes 0, 1 and 3, and stay null until the first
     * captureBounds call.
     */
    private int[] ownBounds;
    private int[] targetBounds;


    public AppbarDescriptionCollapsingBehavior(){}

    /**
     * collapsedTarget is required; beginOffset and endOffset fall back to 0 px when absent.
     */
    public AppbarDescriptionCollapsingBehavior(Context context, AttributeSet attrs){
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppbarDescriptionCollapsingBehavior);
            collapsedTargetId = typedArray.getResourceId(R.styleable.AppbarDescriptionCollapsingBehavior_collapsedTarget, 0);
            startOffset = (int)typedArray.getDimension(R.styleable.AppbarDescriptionCollapsingBehavior_beginOffset, 0);
            endOffset = (int)typedArray.getDimension(R.styleable.AppbarDescriptionCollapsingBehavior_endOffset, 0);
            typedArray.recycle();
        }

        if (collapsedTargetId == 0)
            throw new IllegalStateException("collapsedTarget attribute not specified on view for behavior");
    }

    private void captureBounds(CoordinatorLayout parent, View child){
        // A non-null ownBounds means the snapshot was already taken, so the geometry comes only
        // from the first dependency change, even if the views resize later.
        if (ownBounds != null) return;

        ownBounds = new int[4];
        targetBounds = new int[4];

        ownBounds[0] = (int)child.getX();
        ownBounds[1] = (int)child.getY();
        ownBounds[3] = child.getHeight();

        View target = parent.findViewById(collapsedTargetId);
        if (target == null) throw new IllegalStateException("target view not found");
        targetBounds[3] += target.getHeight();

        // Adding each ancestor's getX and getY gives the target's position relative to the
        // CoordinatorLayout; the walk stops only on reaching parent.
        while (target != parent) {
            targetBounds[0] += (int) target.getX();
            targetBounds[1] += (int) target.getY();
            target = (View) target.getParent();
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        captureBounds(parent, child);

        AppBarLayout appBarLayout = (AppBarLayout) dependency;

        int range = appBarLayout.getTotalScrollRange();
        // fraction is 0 when the bar is fully expanded at y 0 and 1 when it has scrolled up its
        // whole range. For example, y -72 with range 144 gives 0.5, and startOffset 16 with
        // endOffset 72 then gives x = 8 + 36 = 44.
        float fraction = -(appBarLayout.getY()) / range;

        // set horizontal offset
        float x = startOffset * (1 - fraction) + endOffset * fraction;

        // Worked example with bar height 200, range 144, target height 40 and own height 20.
        // Expanded: 0 + 200 - 20 - 10 + 10 = 180. Collapsed: -144 + 200 - 10 - 10 + 0 = 36.
        // targetBounds[3] / 4 is integer division before it is scaled by the float.
        int y = (int) appBarLayout.getY() + appBarLayout.getHeight() - (int) (targetBounds[3] / (1 + fraction) / 2) - ownBounds[3] / 2 + (int) (targetBounds[3] / 4 * (1 - fraction));

        // The target and own x/y values appear only in these log lines; they take no part in
        // positioning.
        Logger.logInfo("----- target_y="  + targetBounds[1] + " view_y=" + ownBounds[1] + " appbar_y=" + appBarLayout.getY() + " appbar_height=" + appBarLayout.getHeight() + " factor=" + fraction);
        Logger.logInfo("----- target_x="  + targetBounds[0] + " view_x=" + ownBounds[0] + " factor=" + fraction);


        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        child.setX((int)x);
        child.setY(y);

        // Because both comparisons are strict, neither branch runs at exactly 0.2. Checking
        // visibility first means each fade animation starts only once per crossing of the
        // threshold, not on every scroll step.
        if (child.getVisibility() == View.VISIBLE && fraction > 0.2f){
            Animation animation = AnimationUtils.loadAnimation(child.getContext(), R.anim.fade_out);
            animation.setDuration(200);
            child.startAnimation(animation);
            child.setVisibility(View.GONE);
        }
        else if (child.getVisibility() == View.GONE && fraction < 0.2f) {
            Animation animation = AnimationUtils.loadAnimation(child.getContext(), R.anim.fade_in);
            animation.setDuration(200);
            child.startAnimation(animation);
            child.setVisibility(View.VISIBLE);
        }

        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }
}
