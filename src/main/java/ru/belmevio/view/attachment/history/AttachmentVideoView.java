/*
 * Shows one video attachment in the history list as a preview image with its duration. It reports
 * clicks and long clicks to the BaseAttachmentView listener after logging an analytics event.
 * setVideo stores the video and fills both views. The handlers read the stored video when they
 * fire, so they pass null before setVideo.
 */
package ru.belmevio.view.attachment.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiVideo;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentVideoView extends BaseAttachmentView {

    private VKApiVideo video;

    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.tv_time)
    TextView tvTime;

    public AttachmentVideoView(Context context) {
        this(context, null);
    }

    public AttachmentVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_video_history, this, true);
        // Must run after the inflate so that ivImage and tvTime resolve from the video layout.
        ButterKnife.bind(this);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("history_attachments", "video", "click", null);
                if (listener != null) {
                    listener.onAttachmentClick(video);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Analytics.getInstance().trackEvent("history_attachments", "video", "long_click", null);
                if (listener != null) {
                    listener.onAttachmentLongClick(video);
                }
                // Returning true consumes the long press, so no click follows.
                return true;
            }
        });
    }

    public AttachmentVideoView setVideo(VKApiVideo video) {
        this.video = video;

        // Thumbnail URLs built with 130 and then 320 are passed in that order, with null as the
        // last argument.
        FrescoUtils.loadThumbnailUrl(ivImage,
                VkMessageHelper.getVideoThumbUrl(video, 130),
                VkMessageHelper.getVideoThumbUrl(video, 320),
                null
        );

        // The duration field goes through DateFormatter.formatDuration unchanged. Returning this
        // lets the factory chain setListener.
        tvTime.setText(DateFormatter.formatDuration(video.duration));

        return this;
    }

    public VKApiVideo getVideo() {
        return video;
    }
}
