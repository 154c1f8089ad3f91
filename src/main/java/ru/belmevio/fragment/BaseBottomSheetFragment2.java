/*
 * Hosts the fragment's view inside a bottom-sheet dialog rather than in a container view, much as
 * a dialog fragment does. getLayoutInflater creates the dialog before the view is inflated,
 * onActivityCreated moves the view into it and sizes the sheet, onStart shows it and onStop hides
 * it. Closing runs through dismissInternal, which removes the fragment or pops its back stack
 * entry. The dismissing, dismissed and shown flags are shared across the show, dismiss and
 * lifecycle callbacks so the removal runs once even when the user, a swipe and the dialog itself
 * all close the sheet.
 */
package ru.belmevio.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import ru.belmevio.R;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.ThemeUtils;

public abstract class BaseBottomSheetFragment2 extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    int theme = 0;
    /**
     * Kept from setupBottomSheet: the CoordinatorLayout params of the view's parent inside the
     * dialog.
     */
    private CoordinatorLayout.LayoutParams layoutParams;
    protected AppCompatDialog dialog;
    protected boolean cancelable = true;
    protected boolean showsDialog = true;
    /**
     * Back stack entry to pop on dismiss; -1 means the fragment is removed with a plain
     * transaction instead.
     */
    int backStackId = -1;
    boolean tablet;
    boolean dismissed;
    boolean dismissing;
    boolean shown;

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Swiping the sheet fully away removes the fragment, the same as calling dismissSheet().
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissSheet();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {}
    };

    /**
     * Pads the bottom of the view by the part of the screen below the window's visible frame, so
     * content stays above whatever covers it. For example, with heightPixels 1920 and a visible
     * frame ending at 1200, the bottom padding becomes 720; when the frame reaches 1920 the
     * padding goes back to 0. It is added in onResume and removed in onPause.
     */
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            View decor = dialog.getWindow().getDecorView();
            if (decor != null && getView() != null) {
                decor.getWindowVisibleDisplayFrame(rect);
                int height = getContext().getResources().getDisplayMetrics().heightPixels;
                int keyboard = height - rect.bottom;
                if (keyboard != 0) {
                    // Padding is only reset when it changes, since setPadding triggers another
                    // layout pass and with it another call of this listener.
                    if (getView().getPaddingBottom() != keyboard)
                        getView().setPadding(0, 0, 0, keyboard);
                } else {
                    if (getView().getPaddingBottom() != 0)
                        getView().setPadding(0, 0, 0, 0);
                }
            }
        }
    };

    /**
     * Marks the arguments with "bottom_sheet_like" and builds the instance through
     * BaseFragment.createFragment, which also sets retainInstance and returns null if the class
     * can't be instantiated.
     */
    public static <T extends BaseBottomSheetFragment2> T create(Class<T> clazz, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("bottom_sheet_like", true);
        return BaseFragment.createFragment(clazz, args);
    }

    /**
     * Clears dismissing so a sheet that was dismissed earlier can be shown again;
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
     */
    private void showWithTag(FragmentManager manager, String tag) {
        dismissing = false;
        shown = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private void setupWindow(AppCompatDialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The parent's params are cast to CoordinatorLayout params because the dialog wraps the
     * content view in a CoordinatorLayout child. A width of 0 keeps the current width, and a
     * height of 0 or less keeps the current height.
     */
    private void setupBottomSheet(View view) {
        if (view == null)
            return;

        View parent = (View) view.getParent();
        layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        int width = getDialogWidth();
        if (width != 0)
            layoutParams.width = width;

        int height = getDialogHeight();
        if (height > 0)
            layoutParams.height = height;

        // A custom dialog from createDialog may have no BottomSheetBehavior; then only the size is
        // applied, with no hide callback and no peek height.
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior == null || !(behavior instanceof BottomSheetBehavior))
            return;

        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        int peekHeight = getPeekHeight();
        if (peekHeight > 0)
            bottomSheetBehavior.setPeekHeight(peekHeight);
    }

    public void show(FragmentManager manager) {
        showWithTag(manager, getClass().getName());
    }

    /**
     * The dismissing flag makes repeat calls no-ops, including the call made from onDismiss when
     * dialog.dismiss() below fires the listener. Setting dismissed also stops onDismiss from
     * starting another removal. A plain commit throws if the activity state is already saved, so
     * only animated dismissals tolerate state loss.
     */
    void dismissInternal(boolean animated) {
        if (dismissing)
            return;
        dismissing = true;
        shown = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dismissed = true;
        if (backStackId >= 0) {
            getFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackId = -1;
        } else {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            if (animated)
                ft.commitAllowingStateLoss();
            else
                ft.commit();
        }
    }

    protected int getDialogWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return tablet
                ? metrics.widthPixels
                : metrics.widthPixels;
    }

    protected AppCompatDialog createDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), getTheme());
    }

    protected int getDialogHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return tablet
                ? metrics.heightPixels
                : metrics.heightPixels;
    }

    /**
     * By default the peek height is the full display height, so the sheet opens at its full layout
     * height.
     */
    protected int getPeekHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return tablet
                ? metrics.heightPixels
                : metrics.heightPixels;
    }

    public void dismissSheet() {
        dismissInternal(true);
    }

    /**
     * Resolved from the context's bottomSheetDialogTheme attribute on each call.
     */
    public int getTheme() {
        return ThemeUtils.resolveIntAttr(R.attr.bottomSheetDialogTheme, getContext());
    }


    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        if (!showsDialog) {
            return super.getLayoutInflater(savedInstanceState);
        }
        dialog = createDialog(savedInstanceState);
        Context context;
        if (dialog != null) {
            setupWindow(dialog);
            context = dialog.getContext();
        } else {
            context = getContext();
        }
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!showsDialog) {
            return;
        }

        View view = getView();
        if (view != null) {
            // The view is about to become the dialog's content, so it must not already sit in a
            // parent.
            if (view.getParent() != null) {
                throw new IllegalStateException(
                        "BaseBottomSheetFragment can not be attached to a container view");
            }
            dialog.setContentView(view);
            // tablet must be set before setupBottomSheet, because the size getters read it.
            tablet = AndroidUtils.isTablet(getResources());
            setupBottomSheet(view);
        }
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            dialog.setOwnerActivity(activity);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        // Restores the bundle that onSaveInstanceState stores under the same key.
        if (savedInstanceState != null) {
            Bundle dialogSavedState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogSavedState != null) {
                dialog.onRestoreInstanceState(dialogSavedState);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A fresh attach of a fragment that isn't currently shown clears any leftover dismissing
        // flag, so dismissInternal works again.
        if (!shown) {
            dismissing = false;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults match the field defaults, and onSaveInstanceState writes only the values
        // that differ from them, so missing keys restore the same state.
        if (savedInstanceState != null) {
            theme = savedInstanceState.getInt("android:theme", 0);
            cancelable = savedInstanceState.getBoolean("android:cancelable", true);
            showsDialog = savedInstanceState.getBoolean("android:showsDialog", showsDialog);
            backStackId = savedInstanceState.getInt("android:backStackId", -1);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog from calling
        // onDismiss as it is torn down with the view.
        if (dialog != null & getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
        if (dialog != null) {
            // dismissed is set before dismiss() so that onDismiss doesn't treat this teardown as
            // the user closing the sheet and remove the fragment.
            dismissed = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A fragment detached while not shown is marked as dismissing, so dismissInternal does
        // nothing until onAttach or showWithTag clears the flag.
        if (!shown && !dismissing)
            dismissing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // dismissed is false only while the dialog is shown by onStart, so only closing from
        // outside (back key, touch outside) reaches dismissInternal.
        if (!dismissed) {
            // Dialog closed from outside, remove the fragment too
            dismissInternal(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (showsDialog)
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showsDialog)
            getView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dialog != null) {
            Bundle dialogState = dialog.onSaveInstanceState();
            if (dialogState != null)
                outState.putBundle("android:savedDialogState", dialogState);
        }
        if (theme != 0)
            outState.putInt("android:theme", theme);
        if (!cancelable)
            outState.putBoolean("android:cancelable", cancelable);
        if (!showsDialog)
            outState.putBoolean("android:showsDialog", showsDialog);
        if (backStackId != -1)
            outState.putInt("android:backStackId", backStackId);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            // Re-arms onDismiss so that a close from outside after this show removes the fragment
            // again.
            dismissed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            // hide, not dismiss, keeps the dialog and its content so onStart can show it again.
            dialog.hide();
        }
    }
}
