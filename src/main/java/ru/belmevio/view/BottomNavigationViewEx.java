package ru.belmevio.view;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * BottomNavigationView with switches for the item animation and the shifting mode, and setters
 * for the label text size and the icon size of every item.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    // LabelVisibilityMode values of the design library
    private static final int LABEL_VISIBILITY_SELECTED = 0;
    private static final int LABEL_VISIBILITY_LABELED = 1;

    // Large label size in px from before the animation was switched off, 0 when not shrunk
    private float largeTextSize;

    public BottomNavigationViewEx(Context context) {
        this(context, null);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With the animation off, the selected item neither moves nor scales its label: the shift
     * amount goes to 0, both scale factors to 1, and the large label takes the small label's size.
     */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        for (BottomNavigationItemView item : getItemViews()) {
            TextView smallLabel = item.findViewById(android.support.design.R.id.smallLabel);
            TextView largeLabel = item.findViewById(android.support.design.R.id.largeLabel);
            if (enable) {
                if (largeTextSize != 0F) {
                    largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                }
                float small = smallLabel.getTextSize();
                float large = largeLabel.getTextSize();
                setFloatField(item, "shiftAmount", small - large);
                setFloatField(item, "scaleUpFactor", large / small);
                setFloatField(item, "scaleDownFactor", small / large);
            } else {
                setFloatField(item, "shiftAmount", 0F);
                setFloatField(item, "scaleUpFactor", 1F);
                setFloatField(item, "scaleDownFactor", 1F);
                if (largeTextSize == 0F) {
                    largeTextSize = largeLabel.getTextSize();
                }
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabel.getTextSize());
            }
        }
        if (enable) {
            largeTextSize = 0F;
        }
        getMenuView().updateMenuView();
        return this;
    }

    /**
     * Shifting mode shows the label of the selected item only; without it every label is shown.
     */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
        return this;
    }

    /**
     * Item shifting moves the items sideways when the selection changes.
     */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /**
     * Sets both labels of every item to the size in sp.
     */
    public BottomNavigationViewEx setTextSize(float sp) {
        for (BottomNavigationItemView item : getItemViews()) {
            TextView smallLabel = item.findViewById(android.support.design.R.id.smallLabel);
            TextView largeLabel = item.findViewById(android.support.design.R.id.largeLabel);
            smallLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
        largeTextSize = 0F;
        getMenuView().updateMenuView();
        return this;
    }

    /**
     * Sets the icon of every item to the size in dp.
     */
    public BottomNavigationViewEx setIconSize(float dpWidth, float dpHeight) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, getResources().getDisplayMetrics());
        for (BottomNavigationItemView item : getItemViews()) {
            ImageView icon = item.findViewById(android.support.design.R.id.icon);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = width;
            params.height = height;
            icon.setLayoutParams(params);
        }
        getMenuView().updateMenuView();
        return this;
    }

    /**
     * Selects the menu item at the position, the same way a tap on it does.
     */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    private BottomNavigationMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) child;
            }
        }
        throw new IllegalStateException("BottomNavigationMenuView not found");
    }

    private BottomNavigationItemView[] getItemViews() {
        BottomNavigationMenuView menuView = getMenuView();
        BottomNavigationItemView[] items = new BottomNavigationItemView[menuView.getChildCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (BottomNavigationItemView) menuView.getChildAt(i);
        }
        return items;
    }

    /**
     * The item view keeps its shift and scale values in private fields with no setters.
     */
    private static void setFloatField(BottomNavigationItemView item, String name, float value) {
        try {
            Field field = BottomNavigationItemView.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setFloat(item, value);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
