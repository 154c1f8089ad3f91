/*
 * Shows a media document as a preview image with an "extension, size" caption, and makes the whole
 * view tappable. setDocument loads the preview URL from VkMessageHelper into the image and fills
 * the caption. Taps and long taps each log an analytics event and then hand the stored document to
 * the listener from BaseAttachmentView when one is set. Unlike the GIF view, it never loads the
 * file itself, so any further handling happens in the listener.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiDocument;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.ValueConverter;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.attachment.BaseAttachmentView;

/**
   Представление медиа-документа
 */
public class AttachmentDocMediaView extends BaseAttachmentView {

    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private VKApiDocument document;

    public AttachmentDocMediaView(Context context) {
        this(context, null);
    }

    public AttachmentDocMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentDocMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_doc_media, this, true);

        ButterKnife.bind(this);

        setClickable(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("message_attachments", "media", "click", null);

                if (listener != null) {
                    listener.onAttachmentClick(document);
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Analytics.getInstance().logEvent("message_attachments", "media", "long_click", null);

                if (listener != null) {
                    listener.onAttachmentLongClick(document);
                }
                // Consuming the long press keeps a normal click from firing after it, whether or
                // not a listener exists.
                return true;
            }
        });
    }

    public AttachmentDocMediaView setDocument(VKApiDocument document) {
        this.document = document;

        FrescoUtils.loadUrl(ivImage, VkMessageHelper.getDocumentPreviewUrl(document));
        // Example: ext "mp4" gives the caption "mp4, " plus the size text from formatByteSize. The
        // image load and the caption are independent of each other.
        tvTitle.setText(document.ext + ", " + ValueConverter.formatByteSize(document.size, false));

        return this;
    }

    public VKApiDocument getDocument() {
        return document;
    }
}
