/*
 * Loads images into Fresco SimpleDraweeView instances and fetches standalone bitmaps through the
 * Fresco image pipeline. Each view loader first replaces the view's hierarchy, usually carrying
 * over scale type and rounding from the current hierarchy. It then installs a new controller built
 * with setOldController so the previous one can be reused. Loaders that take a view ignore null or
 * empty input, while loadBitmap reports failure to its callback. fitToScreenAspect is separate
 * layout math that sizes a container from an image's dimensions.
 */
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

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import ru.belmevio.R;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.BitmapUtils;
import ru.belmevio.utils.ThemeUtils;

public class FrescoUtils {
    /**
     * Result sink for loadBitmap: onFailure fires at once on the caller's thread for an empty URL,
     * otherwise both methods are delivered through the UI-thread executor.
     */
    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    /**
     * Carries no image data, only whether the controller reached a final image or failed.
     */
    public interface ImageLoadListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * The new hierarchy is built with nothing but an empty placeholder, so rounding and scale type
     * from earlier hierarchies are dropped. The controller with a null request blanks the view,
     * and later loaders that copy settings from the current hierarchy copy these reset values.
     */
    public static void resetView(SimpleDraweeView view) {
        view.setHierarchy(new GenericDraweeHierarchyBuilder(view.getContext().getResources())
                .setPlaceholderImage((Drawable) null)
                .build());
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest((ImageRequest) null)
                .setOldController(view.getController())
                .build());
    }

    /**
     * Only swaps the hierarchy, adding a 200 ms fade, the placeholder resource and 2 dp corner
     * rounding converted to pixels. No controller is set, so nothing is fetched until a loader
     * runs; a later loader that copies rounding keeps the corners but builds its own placeholder.
     */
    public static void setPlaceholderResource(SimpleDraweeView view, int placeholder) {
        view.setHierarchy(new GenericDraweeHierarchyBuilder(view.getResources())
                .setFadeDuration(200)
                .setPlaceholderImage(placeholder)
                .setRoundingParams(RoundingParams.fromCornersRadius((float) AndroidUtils.dipToPixels(view.getContext(), 2)))
                .build());
    }

    public static void loadResourceWithPlaceholder(SimpleDraweeView view, int resourceId) {
        loadResource(view, resourceId, true);
    }

    public static void loadResource(SimpleDraweeView view, int resourceId, boolean placeholder) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(resourceId).build();
        // getHierarchy is read while the new hierarchy is still being built, so rounding carries
        // over from the old one. Scale type is not copied, and the placeholder is a flat colour
        // from the theme's colorPlaceholder attribute.
        view.setHierarchy(new GenericDraweeHierarchyBuilder(view.getContext().getResources())
                .setPlaceholderImage(placeholder ? new ColorDrawable(ThemeUtils.resolveColorAttr(R.attr.colorPlaceholder, view.getContext())) : null)
                .setRoundingParams(view.getHierarchy().getRoundingParams())
                .build());
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(view.getController())
                .build());
    }

    public static void loadUri(SimpleDraweeView view, Uri imageUri, boolean thumbnail) {
        loadUriResized(view, imageUri, thumbnail, true);
    }

    public static void loadUriResized(SimpleDraweeView simpleDraweeView, Uri imageUri, boolean thumbnail, boolean placeholder) {
        // A null view or URI is ignored without any error.
        if (simpleDraweeView != null && imageUri != null) {
            ImageRequestBuilder imageRequestBuilder;
            // DEFAULT puts the image in Fresco's main disk cache rather than the small-image
            // cache.
            imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri).setCacheChoice(ImageRequest.CacheChoice.DEFAULT);
            if (thumbnail) {
                // Thumbnail mode has the decoder downsample toward 100 by 100 pixels; without it
                // the image decodes at full size.
                imageRequestBuilder.setResizeOptions(new ResizeOptions(100, 100));
            }
            // Scale type and rounding are read from the outgoing hierarchy before it is replaced,
            // so settings made earlier on the view survive the reload.
            simpleDraweeView.setHierarchy(new GenericDraweeHierarchyBuilder(simpleDraweeView.getContext().getResources())
                    .setActualImageScaleType(simpleDraweeView.getHierarchy().getActualImageScaleType())
                    .setPlaceholderImage(placeholder ? new ColorDrawable(ThemeUtils.resolveColorAttr(R.attr.colorPlaceholder, simpleDraweeView.getContext())) : null)
                    .setRoundingParams(simpleDraweeView.getHierarchy().getRoundingParams())
                    .build());
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequestBuilder.build())
                    .setOldController(simpleDraweeView.getController())
                    .build());
        }
    }

    public static void loadUrl(SimpleDraweeView view, String imageUrl) {
        loadUrlWithPlaceholder(view, imageUrl, true);
    }

    public static void loadThumbnailUrl(SimpleDraweeView view, String thumbnailUrl, String imageUrl, float[] cornerRadii) {
        loadThumbnailUrlWithPlaceholder(view, thumbnailUrl, imageUrl, cornerRadii, true);
    }

    public static void loadThumbnailUrlWithPlaceholder(SimpleDraweeView view, String thumbnailUrl, String imageUrl, float[] cornerRadii, boolean placeholder) {
        // Only the full-size URL is required; a null or empty one leaves the view untouched even
        // when a thumbnail URL is given.
        if (view != null && imageUrl != null && imageUrl.length() > 0) {
            view.setHierarchy(new GenericDraweeHierarchyBuilder(view.getContext().getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setPlaceholderImage(placeholder ? new ColorDrawable(ThemeUtils.resolveColorAttr(R.attr.colorPlaceholder, view.getContext())) : null)
                    .setRoundingParams(cornerRadii == null ? new RoundingParams() : new RoundingParams().setCornersRadii(cornerRadii))
                    .build());
            ImageRequest request = ImageRequest.fromUri(Uri.parse(imageUrl));
            // A null thumbnail URL means no low-resolution request, so only the placeholder shows
            // until the full image arrives.
            ImageRequest thumbnailRequest = thumbnailUrl != null ? ImageRequest.fromUri(Uri.parse(thumbnailUrl)) : null;
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController())
                    .setLowResImageRequest(thumbnailRequest)
                    .build());
        }
    }

    public static void loadUrlWithListener(SimpleDraweeView view, String imageUrl, final ImageLoadListener listener) {
        // An empty URL returns without calling the listener, so a caller waiting on it gets
        // neither callback.
        if (view != null && imageUrl != null && imageUrl.length() > 0) {
            // Scale type is forced to FIT_CENTER and no placeholder is set, while rounding still
            // carries over.
            view.setHierarchy(new GenericDraweeHierarchyBuilder(view.getContext().getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setRoundingParams(view.getHierarchy().getRoundingParams())
                    .build());
            // Maps Fresco controller events to the plain listener; a null listener is ignored, and
            // intermediate images do not trigger onSuccess.
            BaseControllerListener<ImageInfo> searchHistoryListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            };
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(imageUrl))
                    .setAutoPlayAnimations(true)
                    .setControllerListener(searchHistoryListener)
                    .setOldController(view.getController())
                    .build());
        }
    }

    public static void loadUrlWithPlaceholder(SimpleDraweeView view, String imageUrl, boolean placeholder) {
        if (view != null && imageUrl != null && imageUrl.length() > 0) {
            view.setHierarchy(new GenericDraweeHierarchyBuilder(view.getContext().getResources())
                    .setActualImageScaleType(view.getHierarchy().getActualImageScaleType())
                    .setPlaceholderImage(placeholder ? new ColorDrawable(ThemeUtils.resolveColorAttr(R.attr.colorPlaceholder, view.getContext())) : null)
                    .setRoundingParams(view.getHierarchy().getRoundingParams())
                    .build());
            ImageRequest request = ImageRequest.fromUri(Uri.parse(imageUrl));
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController())
                    .build());
        }
    }

    public static void loadBitmap(String imageUrl, final BitmapCallback callback) {
        // TextUtils.isEmpty covers both null and empty strings; callback must be non-null because
        // it is called on every path.
        if (TextUtils.isEmpty(imageUrl)) {
            callback.onFailure();
            return;
        }

        ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
        // Fetches a decoded image not bound to any view; the null argument is the caller context.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);

        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    // The pipeline releases its bitmap once onNewResultImpl returns, so the
                    // callback receives the result of BitmapUtils.copy instead of the pipeline's
                    // own bitmap.
                    callback.onSuccess(BitmapUtils.copy(bitmap));
                } else {
                    callback.onFailure();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onFailure();
            }
        };

        // Results arrive on the UI thread, running immediately if already on it.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    public static boolean fitToScreenAspect(ViewGroup container, float width, float height) {
        // Zero or negative sizes return false and leave the layout params untouched.
        if (width > 0 && height > 0) {
            TypedValue typedValue = new TypedValue();
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            float imageAspect = width / height;
            // Landscape means strictly wider than tall; square images use the portrait proportion.
            if (width > height) {
                container.getContext().getResources().getValue(R.dimen.image_to_screen_landscape_proportion, typedValue, true);
            } else {
                container.getContext().getResources().getValue(R.dimen.image_to_screen_portrait_proportion, typedValue, true);
            }
            // The dimension is read as a raw float and divides the screen width, so larger values
            // give smaller images. Example: screen 1080 px, proportion 1.5, image 1600 by 900:
            // target width 720, height 720 / 1.778 = 405.
            float imageToScreenProportion = typedValue.getFloat();
            // Width is a share of the screen width, height keeps the image aspect ratio
            float targetWidth = screenWidth / imageToScreenProportion;
            // Casts truncate fractions; the container must already have layout params, which are
            // changed in place and need requestLayout to apply.
            container.getLayoutParams().width = (int) targetWidth;
            container.getLayoutParams().height = (int) (targetWidth / imageAspect);
            container.requestLayout();
            return true;
        } else {
            return false;
        }
    }
}
