/*
 * Wraps whatever content the dialog is given in the design library's bottom sheet layout and swaps
 * that sheet's theme-styled behavior for a ViewPagerBottomSheetBehavior with the same peek height,
 * skip-collapsed and fit-to-contents settings. The dialog's cancelable flag controls whether the
 * sheet is hideable, a sheet that reaches the hidden state cancels the dialog, and onStart brings
 * a hidden sheet back to collapsed. A tap on the area around the sheet cancels only when the
 * dialog is cancelable, showing and allowed to close on outside touches. That last setting is read
 * from the theme once, unless it was set explicitly first.
 */
package ru.belmevio.view.view_pager_bottom_sheet_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatDialog;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A bottom sheet dialog like the design library's BottomSheetDialog, whose sheet is driven by a
 * {@link ViewPagerBottomSheetBehavior}, so a pager inside it scrolls and drags the sheet page by
 * page.
 */
public class ViewPagerBottomSheetDialog extends AppCompatDialog {

    /**
     * Null until the first setContentView, and rebuilt on each one; setCancelable and onStart only
     * touch it when it exists.
     */
    private ViewPagerBottomSheetBehavior<FrameLayout> behavior;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * Tells whether canceledOnTouchOutside holds a real answer yet: false until the setter runs or
     * the theme is first read.
     */
    private boolean canceledOnTouchOutsideSet;

    /**
     * Handed to the behavior through the design library's callback type, so the behavior's
     * separate pager-callback slot stays free for other users.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // A sheet swiped away cancels the dialog.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                cancel();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public ViewPagerBottomSheetDialog(@NonNull Context context, int theme) {
        // The theme is resolved in a static helper because the super constructor must receive it
        // before any instance state exists.
        super(context, getThemeResId(context, theme));
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // The window fills the screen so the coordinator spans all of it and can place the
            // sheet at the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInBottomSheet(view));
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflating against a throwaway FrameLayout without attaching gives the XML root layout
        // params built from its layout_ attributes, which addView on the sheet then uses.
        super.setContentView(wrapInBottomSheet(getLayoutInflater().inflate(layoutResId, new FrameLayout(getContext()), false)));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params go on the view itself because the sheet adds the view with whatever params it
        // carries.
        view.setLayoutParams(params);
        super.setContentView(wrapInBottomSheet(view));
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
        canceledOnTouchOutsideSet = true;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Hideable follows cancelable, so a dialog that cannot be cancelled also cannot be swiped
        // down to the hidden state. A behavior built later reads the flag when it is created.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A sheet left hidden by an earlier showing comes back collapsed.
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Puts the view into the design library's bottom sheet layout. That layout gives the sheet a
     * plain BottomSheetBehavior styled by the theme; it is replaced by a ViewPagerBottomSheetBehavior
     * with the same settings.
     */
    private View wrapInBottomSheet(View view) {
        FrameLayout container = (FrameLayout) View.inflate(getContext(), android.support.design.R.layout.design_bottom_sheet_dialog, null);
        CoordinatorLayout coordinator = container.findViewById(android.support.design.R.id.coordinator);
        FrameLayout bottomSheet = coordinator.findViewById(android.support.design.R.id.design_bottom_sheet);

        // This reads the behavior that the inflated layout attached from its style, used only as
        // the source of the settings copied below.
        BottomSheetBehavior<FrameLayout> styled = BottomSheetBehavior.from(bottomSheet);
        behavior = new ViewPagerBottomSheetBehavior<>();
        behavior.setPeekHeight(styled.getPeekHeight());
        behavior.setSkipCollapsed(styled.getSkipCollapsed());
        behavior.setFitToContents(styled.isFitToContents());
        behavior.setHideable(cancelable);
        behavior.setBottomSheetCallback(bottomSheetCallback);
        ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).setBehavior(behavior);

        bottomSheet.addView(view);

        // The coordinator around the sheet counts as outside the dialog.
        coordinator.findViewById(android.support.design.R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a cancelable, showing dialog whose theme leaves
                // windowCloseOnTouchOutside unset closes on an outside tap, because that attribute
                // defaults to true here.
                if (cancelable && isShowing() && shouldWindowCloseOnTouchOutside()) {
                    cancel();
                }
            }
        });
        // Touches on the sheet itself must not reach the outside area below it.
        bottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the sheet.
                return true;
            }
        });
        return container;
    }

    private boolean shouldWindowCloseOnTouchOutside() {
        if (!canceledOnTouchOutsideSet) {
            // Read once and cached: the flag is set afterwards, so later calls return the stored
            // value.
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            canceledOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            canceledOnTouchOutsideSet = true;
        }
        return canceledOnTouchOutside;
    }

    /**
     * Theme 0 means the theme's bottomSheetDialogTheme, or the design library's default.
     */
    private static int getThemeResId(Context context, int themeId) {
        // Any nonzero theme id is passed through unchanged.
        if (themeId == 0) {
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(android.support.design.R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                themeId = android.support.design.R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return themeId;
    }
}
