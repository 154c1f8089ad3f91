/*
 * Assigns AttachmentDocFileView's title and description views by id and type, and clears them on
 * unbind.
 */
package ru.belmevio.view.attachment.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentDocFileView_ViewBinding implements Unbinder {
	private AttachmentDocFileView target;

	public AttachmentDocFileView_ViewBinding(AttachmentDocFileView target, View source) {
		this.target = target;

		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
	}

	@Override
	public void unbind() {
		AttachmentDocFileView target = this.target;
		// Unbinding twice throws, since the first call clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.tvDescription = null;
	}
}
