/*
 * Bottom-sheet behavior that starts expanded and hideable and places its child against a target
 * view named by the addresseeTarget XML attribute. Each layout pass registers a one-shot listener
 * on that target, and the listener moves the child vertically the next time the target lays out.
 */
package ru.belmevio.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import ru.belmevio.R;

@Deprecated
public class AddresseeBehavior extends BottomSheetBehavior<View> {

    private int targetId; // id of the view the child is positioned against

    public AddresseeBehavior() {
    }

    /**
     * Inflated from XML; a missing or zero addresseeTarget id makes the constructor throw
     * IllegalStateException.
     */
    public AddresseeBehavior(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddresseeBehavior);
            targetId = typedArray.getResourceId(R.styleable.AddresseeBehavior_addresseeTarget, 0);
            typedArray.recycle();
        }

        if (targetId == 0)
            throw new IllegalStateException("bottomTarget attribute not specified on view for behavior");

        setState(BottomSheetBehavior.STATE_EXPANDED);
        setHideable(true);
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {

        final View target = parent.findViewById(targetId);

        target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Puts the child's centre half a target height above the target's top. For
                // example, a target at y 300 with height 100 and a child with height 40 gives 300
                // - 50 - 20 = 230.
                child.setY(target.getY() - target.getHeight() / 2 - child.getHeight() / 2);
                // Removing itself keeps the listener one-shot, so the listeners added on later
                // layout passes do not pile up on the target.
                target.removeOnLayoutChangeListener(this);
            }
        });

        return super.onLayoutChild(parent, child, layoutDirection);
    }
}
