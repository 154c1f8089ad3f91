/*
 * Base for dialogs shown as bottom sheets. Subclasses are created through create, which stores a
 * layout resource id in the arguments. setupDialog reads that id back, asks the subclass for a
 * view through createContentView, and applies the optional width, height and peek height from
 * overridable getters to the sheet's container. The shared callback dismisses the fragment once
 * the sheet is dragged hidden. Subclasses bind views with bindViews and release them with
 * unbindViews.
 */
package ru.belmevio.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import ru.belmevio.R;
import ru.belmevio.utils.ThemeUtils;

public abstract class BaseBottomSheetFragment extends AppCompatDialogFragment {
    private Unbinder unbinder;

    private CoordinatorLayout.LayoutParams layoutParams;

    /**
     * A fully hidden sheet dismisses the fragment, so it does not stay open as an invisible
     * dialog.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss();
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @SuppressWarnings("SameParameterValue")
    protected static <T extends BaseBottomSheetFragment> T create(Class<T> cls, @LayoutRes int layout) {
        try {
            T fragment = cls.newInstance();
            fragment.setRetainInstance(true);
            Bundle args = new Bundle();
            args.putInt("layout_res", layout);
            fragment.setArguments(args);
            return fragment;
        } catch (Fragment.InstantiationException | java.lang.InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showIn(FragmentManager manager) {
        // The class name is used as the fragment tag.
        show(manager, getClass().getName());
    }

    protected void bindViews(Object target, View source) {
        unbinder = ButterKnife.bind(target, source);
    }

    /**
     * 0 keeps the layout's width; any other value replaces it, including negative layout constants
     * such as MATCH_PARENT (-1).
     */
    protected int getDialogWidth() {
        return 0;
    }

    /**
     * Only positive values are applied, so 0 and negative constants such as MATCH_PARENT keep the
     * layout's height.
     */
    protected int getDialogHeight() {
        return 0;
    }

    protected abstract View createContentView(@LayoutRes int layout);

    /**
     * 0 or less keeps the behavior's default peek height.
     */
    protected int getPeekHeight() {
        return 0;
    }

    protected void unbindViews() {
        // Does nothing if bindViews was never called.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public int getTheme() {
        return ThemeUtils.resolveIntAttr(R.attr.bottomSheetDialogTheme, getContext());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built with the theme resolved from the bottomSheetDialogTheme attribute.
        return new BottomSheetDialog(getContext(), getTheme());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Needs the arguments written by create; a fragment built another way has no layout_res
        // entry.
        View contentView = createContentView(getArguments().getInt("layout_res"));
        dialog.setContentView(contentView);
        // The content's parent is the sheet container inside BottomSheetDialog; its
        // CoordinatorLayout params carry the behavior that is configured below.
        layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        int dialogWidth = getDialogWidth();
        if (dialogWidth != 0) layoutParams.width = dialogWidth;
        int dialogHeight = getDialogHeight();
        if (dialogHeight > 0) layoutParams.height = dialogHeight;
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
            int peekHeight = getPeekHeight();
            if (peekHeight > 0) bottomSheetBehavior.setPeekHeight(peekHeight);
        }
    }
}
