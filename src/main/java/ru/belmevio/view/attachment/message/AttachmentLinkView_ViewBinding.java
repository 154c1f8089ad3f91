/*
 * Finds the image, VK placeholder group, title and description views of an AttachmentLinkView by
 * id and assigns them to its fields; each lookup throws if the id is missing or the view has
 * another type.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentLinkView_ViewBinding implements Unbinder {
	private AttachmentLinkView target;

	public AttachmentLinkView_ViewBinding(AttachmentLinkView target, View source) {
		this.target = target;

		target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
		target.vgVk = Utils.findRequiredViewAsType(source, R.id.vg_vk, "field 'vgVk'", ViewGroup.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
	}

	@Override
	public void unbind() {
		AttachmentLinkView target = this.target;
		// The target is nulled before its fields are cleared, so a second unbind throws here
		// instead of repeating the cleanup.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.ivImage = null;
		target.vgVk = null;
		target.tvTitle = null;
		target.tvDescription = null;
	}
}
