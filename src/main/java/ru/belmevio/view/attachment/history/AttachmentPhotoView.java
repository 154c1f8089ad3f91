/*
 * Shows one photo attachment in the history list as an image. It reports clicks and long clicks,
 * each after an analytics event, to the listener from BaseAttachmentView. setPhoto stores the
 * photo and starts the image load. The click handlers pass whatever photo is stored when they
 * fire, which is null before setPhoto.
 */
package ru.belmevio.view.attachment.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiPhoto;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentPhotoView extends BaseAttachmentView {

    private VKApiPhoto photo;

    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;

    public AttachmentPhotoView(Context context) {
        this(context, null);
    }

    public AttachmentPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_photo_history, this, true);
        // ButterKnife.bind must come after the inflate, because ivImage is looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("history_attachments", "photo", "click", null);
                if (listener != null) {
                    listener.onAttachmentClick(photo);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Analytics.getInstance().trackEvent("history_attachments", "photo", "long_click", null);
                if (listener != null) {
                    listener.onAttachmentLongClick(photo);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    public AttachmentPhotoView setPhoto(VKApiPhoto photo) {
        this.photo = photo;

        // Two URLs from getPhotoUrl, built with 75 and with 604, go to loadThumbnailUrl in that
        // order. The view returns itself so calls can be chained.
        FrescoUtils.loadThumbnailUrl(ivImage,
                VkMessageHelper.getPhotoUrl(photo, 75),
                VkMessageHelper.getPhotoUrl(photo, 604),
                null
        );
        return this;
    }

    public VKApiPhoto getPhoto() {
        return photo;
    }
}
