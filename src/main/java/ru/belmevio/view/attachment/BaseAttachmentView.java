/*
 * Base frame for attachment views that holds an optional AttachmentActionListener; setListener
 * returns this so it can be chained after a constructor.
 */
package ru.belmevio.view.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAttachmentView extends FrameLayout {
	/**
	 * May be null; subclasses check it before calling.
	 */
	protected AttachmentActionListener listener;

	public BaseAttachmentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BaseAttachmentView setListener(AttachmentActionListener listener) {
		this.listener = listener;
		return this;
	}
}
