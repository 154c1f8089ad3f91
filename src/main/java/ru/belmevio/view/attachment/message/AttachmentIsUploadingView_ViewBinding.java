/*
 * Looks up the dots progress bar of an AttachmentIsUploadingView by id, requiring it to exist with
 * the expected type, and nulls the field on unbind.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.dependencies.DilatingDotProgressBar.DilatingDotsProgressBar;

public class AttachmentIsUploadingView_ViewBinding implements Unbinder {
	private AttachmentIsUploadingView target;

	public AttachmentIsUploadingView_ViewBinding(AttachmentIsUploadingView target, View source) {
		this.target = target;

		target.ddProgress = Utils.findRequiredViewAsType(source, R.id.dd_progress, "field 'ddProgress'", DilatingDotsProgressBar.class);
	}

	@Override
	public void unbind() {
		AttachmentIsUploadingView target = this.target;
		// Throws on a repeated unbind because the first call already cleared the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.ddProgress = null;
	}
}
