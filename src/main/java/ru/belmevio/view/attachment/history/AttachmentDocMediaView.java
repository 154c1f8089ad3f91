/*
 * Inflates a media-document row for history with a preview image, title and description bound
 * through ButterKnife. setDocument stores the document, loads the preview URL from VkMessageHelper
 * through FrescoUtils and fills the texts. Click and long click report analytics and hand the
 * stored document to the listener if one is set. setDocument returns this for chaining.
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
import com.vk.sdk.api.model.VKApiDocument;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.ValueConverter;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentDocMediaView extends BaseAttachmentView {
	@BindView(R.id.iv_image) SimpleDraweeView ivImage;
	@BindView(R.id.tv_title) TextView tvTitle;
	@BindView(R.id.tv_description) TextView tvDescription;

	private VKApiDocument document;

	public AttachmentDocMediaView(Context context) {
		this(context, null);
	}

	public AttachmentDocMediaView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachmentDocMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflation must come before ButterKnife.bind, which finds ivImage and the texts in this
		// layout.
		LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_doc_media_history, this, true);
		ButterKnife.bind(this);

		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.getInstance().track("history_attachments", "media", "click", null);
				if (listener != null) {
					// Passes null if setDocument was never called.
					listener.onAttachmentClick(document);
				}
			}
		});
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Analytics.getInstance().track("history_attachments", "media", "long_click", null);
				if (listener != null) {
					listener.onAttachmentLongClick(document);
				}
				// Consumes the long press so no click follows it.
				return true;
			}
		});
	}

	public AttachmentDocMediaView setDocument(VKApiDocument document) {
		this.document = document;
		// The preview URL comes from VkMessageHelper; document must be non-null, as its fields are
		// also read below.
		FrescoUtils.loadUrl(ivImage, VkMessageHelper.getDocumentPreviewUrl(document));
		tvTitle.setText(document.title);
		// Same extension plus size format as the file row, e.g. "mp4, " followed by the formatted
		// size.
		tvDescription.setText(document.ext + ", " + ValueConverter.formatByteSize(document.size, false));
		return this;
	}

	public VKApiDocument getDocument() {
		return document;
	}
}
