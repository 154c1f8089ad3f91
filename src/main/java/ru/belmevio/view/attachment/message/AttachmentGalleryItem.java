/*
 * Draws one cell of an attachment gallery: a rounded image for a photo, or a video thumbnail with
 * a duration badge. The constructor reads optional aspect-ratio and per-corner radius attributes,
 * which bindPhoto and bindVideo then apply when they load images through FrescoUtils. The bound
 * type string is kept so the gallery's click handlers can tell photos from videos, and onMeasure
 * resizes the video badge to fit the cell's height.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiVideo;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.utils.image.FrescoUtils;

public class AttachmentGalleryItem extends FrameLayout {

    public AttachmentGalleryItem(Context context) {
        this(context, null);
    }

    public AttachmentGalleryItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentGalleryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_gallery, this, true);
        ButterKnife.bind(this);

        // Declared outside the try so the finally block can recycle it; the null check covers
        // obtainStyledAttributes throwing before assignment.
        TypedArray value = null;
        try {
            // Absent attributes fall back to false and 0.
            value = context.obtainStyledAttributes(attrs, R.styleable.AttachmentGalleryItem, defStyleAttr, 0);
            useAspectRatio = value.getBoolean(R.styleable.AttachmentGalleryItem_aspectRatioEnabled, false);
            radiusTopLeft = value.getDimension(R.styleable.AttachmentGalleryItem_radiusTopLeft, 0);
            radiusTopRight = value.getDimension(R.styleable.AttachmentGalleryItem_radiusTopRight, 0);
            radiusBottomRight = value.getDimension(R.styleable.AttachmentGalleryItem_radiusBottomRight, 0);
            radiusBottomLeft = value.getDimension(R.styleable.AttachmentGalleryItem_radiusBottomLeft, 0);
        } finally {
            if (value != null) {
                value.recycle();
            }
        }
    }

    @BindView(R.id.vg_container)
    ViewGroup vgContainer;
    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.vg_video)
    ViewGroup vgVideo;

    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.tv_video)
    TextView tvVideo;

    /**
     * Field initializers run right after super() returns, before the rest of the constructor body,
     * so these defaults are set first and the attribute values read in the constructor overwrite
     * them, not the other way round.
     */
    private boolean useAspectRatio = false;

    private float radiusTopLeft = 0f;
    private float radiusTopRight = 0f;
    private float radiusBottomRight = 0f;
    private float radiusBottomLeft = 0f;

    /**
     * Stays empty until a bind call, so getType returns "" for a cell that was never bound.
     */
    private String type = "";

    public AttachmentGalleryItem bindPhoto(VKApiPhoto photo) {
        type = photo.getType();
        vgVideo.setVisibility(GONE);

        if (useAspectRatio) {
            FrescoUtils.fitToScreenAspect(vgContainer, photo.width, photo.height);
        }
        // Each corner's radius appears twice, ordered top-left, top-right, bottom-right,
        // bottom-left.
        float[] radii = {radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft};
        FrescoUtils.loadThumbnailUrl(ivImage, VkMessageHelper.getPhotoUrl(photo, 75), VkMessageHelper.getPhotoUrl(photo, 604), radii);

        return this;
    }
    public AttachmentGalleryItem bindVideo(VKApiVideo video) {
        type = video.getType();
        vgVideo.setVisibility(VISIBLE);
        tvVideo.setText(DateFormatter.formatDuration(video.duration));

        // The size check keeps get(0) from throwing on a video with no preview images; such a
        // video leaves the container at its current size.
        if (useAspectRatio && (video.photo.size() > 0)) {
            FrescoUtils.fitToScreenAspect(vgContainer, video.photo.get(0).width, video.photo.get(0).height);
        }
        float[] radii = {radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft};
        FrescoUtils.loadThumbnailUrl(ivImage, VkMessageHelper.getVideoThumbUrl(video, 130), VkMessageHelper.getVideoThumbUrl(video, 320), radii);

        return this;
    }

    public String getType() {
        return type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Half the measured height decides the badge style: a 100px height gives 50, which hides
        // the icon and uses the smaller text_8 size, while 140px gives 70 and shows both at
        // text_10.
        int height = MeasureSpec.getSize(heightMeasureSpec) / 2;

        ivVideo.setVisibility(height > 60 ? VISIBLE : GONE);
        tvVideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(height > 60 ? R.dimen.text_10 : R.dimen.text_8));
    }
}
