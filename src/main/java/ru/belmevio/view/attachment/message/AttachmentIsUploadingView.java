/*
 * Placeholder attachment that shows animated dots while an attachment uploads; it binds no data
 * and starts the animation as soon as it is built.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;
import ru.belmevio.dependencies.DilatingDotProgressBar.DilatingDotsProgressBar;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentIsUploadingView extends BaseAttachmentView {

	@BindView(R.id.dd_progress)
	DilatingDotsProgressBar ddProgress;
	
	public AttachmentIsUploadingView(Context context) {
		this(context, null);
	}

	public AttachmentIsUploadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachmentIsUploadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_is_uploading, this, true);
		ButterKnife.bind(this);

		// showNow must come after ButterKnife.bind, because ddProgress stays null until binding
		// assigns it.
		ddProgress.showNow();
	}
	
	
	
}
