package ru.belmevio.utils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.facebook.common.b.i;
import com.facebook.drawee.c.c_2;
import com.facebook.drawee.e.o;
import com.facebook.drawee.f.e;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.i.f;

import ru.belmevio.R;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.BitmapUtils;
import ru.belmevio.utils.ThemeUtils;

/**
 * Helpers that set up SimpleDraweeView hierarchies and controllers, plus a one-off bitmap load.
 */
public class FrescoUtils {
    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    public interface ImageLoadListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Clears the view: no placeholder and a null image request. The current controller is still
     * passed to the builder.
     */
    public static void resetView(SimpleDraweeView view) {
        view.setHierarchy(new com.facebook.drawee.f.b_2(view.getContext().getResources())
                .a((Drawable) null)
                .s());
        view.setController(com.facebook.drawee.a.a.b_2.a()
                .b((com.facebook.imagepipeline.m.a_2) null)
                .a(view.getController())
                .i());
    }

    /**
     * Only the hierarchy is replaced; the controller and any loaded image request stay as they
     * are.
     */
    public static void setPlaceholderResource(SimpleDraweeView view, int placeholder) {
        view.setHierarchy(new com.facebook.drawee.f.b_2(view.getResources())
                .a(200)
                .b(placeholder)
                .a(e.b((float) AndroidUtils.dipToPixels(view.getContext(), 2)))
                .s());
    }

    public static void loadResourceWithPlaceholder(SimpleDraweeView view, int resourceId) {
        loadResource(view, resourceId, true);
    }

    /**
     * When placeholder is true, the placeholder is a plain colour from the theme attribute
     * colorPlaceholder; otherwise there is none.
     */
    public static void loadResource(SimpleDraweeView view, int resourceId, boolean placeholder) {
        com.facebook.imagepipeline.m.a_2 imageRequest = com.facebook.imagepipeline.m.b_2.a(resourceId).o();
        view.setHierarchy(new com.facebook.drawee.f.b_2(view.getContext().getResources())
                .a(placeholder ? new ColorDrawable(ThemeUtils.resolveColorAttr(R.attr.colorPlaceholder, view.getContext())) : null)
                .a(view.getHierarchy().d())
                .s());
        view.setController(com.facebook.drawee.a.a.b_2.a()
                .b(imageRequest)
                .a(view.getController())
                .i());
    }

    public static void loadUri(SimpleDraweeView view, Uri imageUri, boolean thumbnail) {
        loadUriResized(view, imageUri, thumbnail, true);
    }

    public static void loadUriResized(SimpleDraweeView simpleDraweeView, Uri imageUri, boolean thumbnail, boolean placeholder) {
        // A null view or URI makes the call a no-op.
        if (simpleDraweeView != null && imageUri != null) {
            com.facebook.imagepipeline.m.b_2 imageRequestBuilder;
            imageRequestBuilder = com.facebook.imagepipeline.m.b_2.a(imageUri).a(com.facebook.imagepipeline.m.a_2.a_3.DEFAULT);
            if (thumbnail) {
                // Thumbnails are requested at 100 by 100, whatever the view's size.
                imageRequestBuilder.a(new com.facebook.imagepipeline.d.e(100, 100));
            }
            simpleDraweeView.setHierarchy(new com.facebook.drawee.f.b_2(simpleDraweeView.getContext().getResources())
                    .e(simpleDraweeView.getHierarchy().c())
                    .a(placeholder ? new ColorDrawable(ThemeUtils.resolveColorAttr(R.attr.colorPlaceholder, simpleDraweeView.getContext())) : null)
                    .a(simpleDraweeView.getHierarchy().d())
                    .s());
            simpleDraweeView.setController(com.facebook.drawee.a.a.b_2.a()
                    .b(imageRequestBuilder.o())
                    .a(simpleDraweeView.getController())
                    .i());
        }
    }

    public static void loadUrl(SimpleDraweeView view, String imageUrl) {
        loadUrlWithPlaceholder(view, imageUrl, true);
    }

    public static void loadThumbnailUrl(SimpleDraweeView view, String thumbnailUrl, String imageUrl, float[] cornerRadii) {
        loadThumbnailUrlWithPlaceholder(view, thumbnailUrl, imageUrl, cornerRadii, true);
    }

    public static void loadThumbnailUrlWithPlaceholder(SimpleDraweeView view, String thumbnailUrl, String imageUrl, float[] cornerRadii, boolean placeholder) {
        // A null or empty imageUrl does nothing. A null thumbnailUrl only drops the thumbnail
        // request.
        if (view != null && imageUrl != null && imageUrl.length() > 0) {
            view.setHierarchy(new com.facebook.drawee.f.b_2(view.getContext().getResources())
                    .e(o.b_2.g_3)
                    .a(placeholder ? new ColorDrawable(ThemeUtils.resolveColorAttr(R.attr.colorPlaceholder, view.getContext())) : null)
                    .a(cornerRadii == null ? new e() : new e().a(cornerRadii))
                    .s());
            com.facebook.imagepipeline.m.a_2 request = com.facebook.imagepipeline.m.a_2.a(Uri.parse(imageUrl));
            com.facebook.imagepipeline.m.a_2 thumbnailRequest = thumbnailUrl != null ? com.facebook.imagepipeline.m.a_2.a(Uri.parse(thumbnailUrl)) : null;
            // The cast gives access to c, which attaches the thumbnail request next to the main
            // one.
            view.setController(((com.facebook.drawee.a.a.d) com.facebook.drawee.a.a.b_2.a()
                    .b(request)
                    .a(view.getController()))
                    .c(thumbnailRequest)
                    .i());
        }
    }

    public static void loadUrlWithListener(SimpleDraweeView view, String imageUrl, final ImageLoadListener listener) {
        // On a null or empty URL nothing loads and the listener gets neither callback.
        if (view != null && imageUrl != null && imageUrl.length() > 0) {
            view.setHierarchy(new com.facebook.drawee.f.b_2(view.getContext().getResources())
                    .e(o.b_2.c)
                    .a(view.getHierarchy().d())
                    .s());
            c_2<f> searchHistoryListener = new c_2<f>() {
                @Override
                public void a(String id, f imageInfo, Animatable anim) {
                    // listener may be null; then load results are dropped silently.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void b(String id, Throwable throwable) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            };
            view.setController(((com.facebook.drawee.a.a.d) com.facebook.drawee.a.a.b_2.a()
                    .a(Uri.parse(imageUrl))
                    .a(true))
                    .a(searchHistoryListener)
                    .a(view.getController())
                    .i());
        }
    }

    public static void loadUrlWithPlaceholder(SimpleDraweeView view, String imageUrl, boolean placeholder) {
        if (view != null && imageUrl != null && imageUrl.length() > 0) {
            view.setHierarchy(new com.facebook.drawee.f.b_2(view.getContext().getResources())
                    .e(view.getHierarchy().c())
                    .a(placeholder ? new ColorDrawable(ThemeUtils.resolveColorAttr(R.attr.colorPlaceholder, view.getContext())) : null)
                    .a(view.getHierarchy().d())
                    .s());
            com.facebook.imagepipeline.m.a_2 request = com.facebook.imagepipeline.m.a_2.a(Uri.parse(imageUrl));
            view.setController(com.facebook.drawee.a.a.b_2.a()
                    .b(request)
                    .a(view.getController())
                    .i());
        }
    }

    public static void loadBitmap(String imageUrl, final BitmapCallback callback) {
        // callback must be non-null. An empty URL fails at once, on the calling thread.
        if (TextUtils.isEmpty(imageUrl)) {
            callback.onFailure();
            return;
        }

        com.facebook.imagepipeline.m.a_2 imageRequest = com.facebook.imagepipeline.m.a_2.a(imageUrl);
        com.facebook.c.c_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.i.c_2>> dataSource = com.facebook.drawee.a.a.b_2.c().a(imageRequest, null);

        com.facebook.imagepipeline.f.b_2 dataSubscriber = new com.facebook.imagepipeline.f.b_2() {
            @Override
            protected void a(Bitmap bitmap) {
                if (bitmap != null) {
                    // Passes on the result of BitmapUtils.copy, not the bitmap this subscriber
                    // received. A null bitmap counts as failure.
                    callback.onSuccess(BitmapUtils.copy(bitmap));
                } else {
                    callback.onFailure();
                }
            }

            @Override
            protected void f(com.facebook.c.c_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.i.c_2>> dataSource) {
                callback.onFailure();
            }
        };

        dataSource.a(dataSubscriber, i.b());
    }

    /**
     * Sizes the container from the screen width and the image aspect ratio. Returns false, with no
     * layout change, unless both sides are positive.
     */
    public static boolean fitToScreenAspect(ViewGroup container, float width, float height) {
        if (width > 0 && height > 0) {
            TypedValue typedValue = new TypedValue();
            // The metrics are those of the whole display, not of the container's window.
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            float imageAspect = width / height;
            // Only strictly wider images use the landscape share; square images use the portrait
            // one.
            if (width > height) {
                container.getContext().getResources().getValue(R.dimen.image_to_screen_landscape_proportion, typedValue, true);
            } else {
                container.getContext().getResources().getValue(R.dimen.image_to_screen_portrait_proportion, typedValue, true);
            }
            // Both dimens must be declared as floats for getFloat. The value divides the screen
            // width.
            float imageToScreenProportion = typedValue.getFloat();
            // Width is a share of the screen width, height keeps the image aspect ratio
            float targetWidth = screenWidth / imageToScreenProportion;
            container.getLayoutParams().width = (int) targetWidth;
            // Example: screen width 1080 and proportion 1.5 give width 720. A 1600x900 image has
            // aspect 1.78, so the height is 405. Both values are truncated to int.
            container.getLayoutParams().height = (int) (targetWidth / imageAspect);
            container.requestLayout();
            return true;
        } else {
            return false;
        }
    }
}
