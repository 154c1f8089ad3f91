/*
 * Shows a graffiti document as a single image loaded straight from the document URL. It is built
 * the same way as the other attachment views, but clicks and focus are switched off and no
 * listeners are attached, so it only displays the image.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiDocument;

import ru.belmevio.R;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.attachment.BaseAttachmentView;

/**
   Представление граффити
 */
public class AttachmentDocGraffitiView extends BaseAttachmentView {

    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;

    private VKApiDocument document;

    public AttachmentDocGraffitiView(Context context) {
        this(context, null);
    }

    public AttachmentDocGraffitiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentDocGraffitiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_doc_graffiti, this, true);

        ButterKnife.bind(this);

        // Because the view is neither clickable nor focusable, it does not consume touch events
        // and cannot take focus, so taps fall through to its parent.
        setClickable(false);
        setFocusable(false);
    }

    public AttachmentDocGraffitiView setDocument(VKApiDocument document) {
        this.document = document;

        // Loads the full document url, not the VkMessageHelper preview URL that the media and GIF
        // views use.
        FrescoUtils.loadUrlWithPlaceholder(ivImage, document.url, false);

        return this;
    }

    public VKApiDocument getDocument() {
        return document;
    }
}
