// Stand-in for FrescoImageViewer 0.5's com.stfalcon.frescoimageviewer.ImageViewer (not on Maven Central): a plain
// full-screen Dialog holding a SimpleDraweeView of the start image and the overlay view, without paging or zooming.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The Builder's settings are read once, when show() builds the dialog. A start position out of
 * range, or a null image there, leaves only the background and the overlay on screen.
 */
public class ImageViewer {

    private final Builder<?> builder;
    private Dialog dialog;

    private ImageViewer(Builder<?> builder) {
        this.builder = builder;
    }

    private void show() {
        Context context = builder.context;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundColor);

        int position = builder.startPosition;
        if (position >= 0 && position < builder.images.size() && builder.images.get(position) != null) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(builder.imageMarginPx, 0, builder.imageMarginPx, 0);
            // Each image becomes its URI through String.valueOf, so any element type works as long
            // as its text is a URI Fresco can load.
            imageView.setImageURI(String.valueOf(builder.images.get(position)));
            root.addView(imageView, params);
        }
        if (builder.overlayView != null) {
            root.addView(builder.overlayView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        dialog = new Dialog(context, builder.hideStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (builder.onDismissListener != null) {
                    builder.onDismissListener.onDismiss();
                }
            }
        });
        dialog.show();

        // Fires once, with the start position, after the dialog is shown, whereas the real viewer
        // also reports each page the user swipes to.
        if (builder.imageChangeListener != null) {
            builder.imageChangeListener.onImageChange(position);
        }
    }

    public void onDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private int startPosition;
        private boolean hideStatusBar = true;
        private int backgroundColor = 0xFF000000;
        private int imageMarginPx;
        private OnImageChangeListener imageChangeListener;
        private OnDismissListener onDismissListener;
        private View overlayView;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder<T> hideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
            return this;
        }

        public Builder<T> setBackgroundColorRes(int color) {
            this.backgroundColor = ContextCompat.getColor(context, color);
            return this;
        }

        public Builder<T> setImageMarginPx(int marginPx) {
            this.imageMarginPx = marginPx;
            return this;
        }

        public Builder<T> setImageChangeListener(OnImageChangeListener imageChangeListener) {
            this.imageChangeListener = imageChangeListener;
            return this;
        }

        public Builder<T> setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder<T> setOverlayView(View view) {
            this.overlayView = view;
            return this;
        }

        public ImageViewer show() {
            ImageViewer viewer = new ImageViewer(this);
            viewer.show();
            return viewer;
        }
    }
}
