/*
 * Assigns AttachmentDocMediaView's preview image and two text views by id and type, and clears
 * them on unbind.
 */
package ru.belmevio.view.attachment.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentDocMediaView_ViewBinding implements Unbinder {
	private AttachmentDocMediaView target;

	public AttachmentDocMediaView_ViewBinding(AttachmentDocMediaView target, View source) {
		this.target = target;

		// Fails if the id is missing or the view is not a SimpleDraweeView; the quoted field name
		// appears in the error.
		target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
	}

	@Override
	public void unbind() {
		AttachmentDocMediaView target = this.target;
		// Unbinding twice throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivImage = null;
		target.tvTitle = null;
		target.tvDescription = null;
	}
}
