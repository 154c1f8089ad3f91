/*
 * Inflates a file-document row for history, binds title and description through ButterKnife, and
 * fills them from setDocument. Click and long click report analytics and pass the stored document
 * to the listener when one is set. setDocument returns this for chaining.
 */
package ru.belmevio.view.attachment.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiDocument;

import ru.belmevio.R;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.ValueConverter;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentDocFileView extends BaseAttachmentView {
	@BindView(R.id.tv_title) TextView tvTitle;
	@BindView(R.id.tv_description) TextView tvDescription;

	private VKApiDocument document;

	public AttachmentDocFileView(Context context) {
		this(context, null);
	}

	public AttachmentDocFileView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachmentDocFileView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_doc_file_history, this, true);
		ButterKnife.bind(this);

		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.getInstance().track("history_attachments", "file", "click", null);
				if (listener != null) {
					// document is null here if setDocument was never called, and the listener
					// receives that null.
					listener.onAttachmentClick(document);
				}
			}
		});
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Analytics.getInstance().track("history_attachments", "file", "long_click", null);
				if (listener != null) {
					listener.onAttachmentLongClick(document);
				}
				// Returning true consumes the long press, so the click listener doesn't also fire.
				return true;
			}
		});
	}

	public AttachmentDocFileView setDocument(VKApiDocument document) {
		this.document = document;
		tvTitle.setText(document.title);
		// Shows the extension and formatted size, e.g. "pdf, " followed by formatByteSize's text;
		// document must be non-null.
		tvDescription.setText(document.ext + ", " + ValueConverter.formatByteSize(document.size, false));
		return this;
	}

	public VKApiDocument getDocument() {
		return document;
	}
}
