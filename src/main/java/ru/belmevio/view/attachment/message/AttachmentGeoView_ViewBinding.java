/*
 * Binds the two map image views of an AttachmentGeoView by id, failing if either is missing or is
 * not a SimpleDraweeView, and nulls them again on unbind.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentGeoView_ViewBinding implements Unbinder {
	private AttachmentGeoView target;

	public AttachmentGeoView_ViewBinding(AttachmentGeoView target, View source) {
		this.target = target;

		target.ivImageSmall = Utils.findRequiredViewAsType(source, R.id.iv_image_small, "field 'ivImageSmall'", SimpleDraweeView.class);
		target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
	}

	@Override
	public void unbind() {
		AttachmentGeoView target = this.target;
		// A second unbind throws here, since the first call already cleared the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.ivImageSmall = null;
		target.ivImage = null;
	}
}
