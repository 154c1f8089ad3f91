/*
 * Shows a GIF document that switches between a static preview and the animated file on each tap.
 * gifShown tracks which one is active: the click handler calls loadGif when it is false and
 * showPreview when it is true, and each of those methods sets the flag. setDocument writes the
 * "extension, size" label and always starts in preview mode. A long tap only logs an event and
 * forwards the document to the listener from BaseAttachmentView. A failed GIF load falls back to
 * the preview and shows a short toast.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
   Представление GIF-изображения
 */
public class AttachmentDocGifView extends BaseAttachmentView {

    @BindView(R.id.iv_image_background)
    SimpleDraweeView ivImageBackground;
    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.vg_title)
    ViewGroup vgTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private VKApiDocument document;
    private boolean gifShown = false;
    private boolean loading = false;

    public AttachmentDocGifView(Context context) {
        this(context, null);
    }

    public AttachmentDocGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentDocGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_doc_gif, this, true);

        ButterKnife.bind(this);

        setClickable(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("message_attachments", "gif", "click", null);

                // loadGif sets gifShown before the request finishes, so a second tap during
                // loading already counts as shown and returns to the preview.
                if (gifShown) {
                    showPreview();
                } else {
                    loadGif();
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Analytics.getInstance().logEvent("message_attachments", "gif", "long_click", null);

                if (listener != null) {
                    listener.onAttachmentLongClick(document);
                }
                return true;
            }
        });
    }

    private void showPreview() {
        gifShown = false;

        vgTitle.setVisibility(View.VISIBLE);
        pbProgress.setVisibility(GONE);

        // Preview mode clears the animated layer and loads the preview URL into the background
        // layer, so only the static image shows under the title row.
        FrescoUtils.resetView(ivImage);
        FrescoUtils.loadUrl(ivImageBackground, VkMessageHelper.getDocumentPreviewUrl(document));
    }

    private void loadGif() {
        gifShown = true;
        loading = true;

        vgTitle.setVisibility(GONE);
        pbProgress.setVisibility(View.VISIBLE);

        // On success, the progress bar hides and the preview background is cleared, leaving only
        // the animated image. On failure, showPreview restores the title row and the preview
        // before the toast appears.
        FrescoUtils.loadUrlWithListener(ivImage, document.url, new FrescoUtils.ImageLoadListener() {
            @Override
            public void onSuccess() {
                loading = false;

                pbProgress.setVisibility(GONE);

                FrescoUtils.resetView(ivImageBackground);
            }

            @Override
            public void onFailure() {
                loading = false;

                showPreview();

                Toast.makeText(getContext(), R.string.error_gif_load, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public AttachmentDocGifView setDocument(VKApiDocument document) {
        this.document = document;

        // Example: ext "gif" gives "gif, " followed by the size text from formatByteSize. The
        // title row that holds this text is hidden while the GIF is being requested.
        tvTitle.setText(document.ext + ", " + ValueConverter.formatByteSize(document.size, false));

        showPreview();

        return this;
    }

    public VKApiDocument getDocument() {
        return document;
    }
}
