/*
 * Assigns the four views of AttachmentAudioView from the inflated layout by id and type, and
 * clears them again on unbind.
 */
package ru.belmevio.view.attachment.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentAudioView_ViewBinding implements Unbinder {
	private AttachmentAudioView target;

	public AttachmentAudioView_ViewBinding(AttachmentAudioView target, View source) {
		this.target = target;

		// Each lookup fails if the id is missing or has another type; the quoted name is used in
		// that error.
		target.vgPlay = Utils.findRequiredViewAsType(source, R.id.vg_play, "field 'vgPlay'", ViewGroup.class);
		target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
	}

	@Override
	public void unbind() {
		AttachmentAudioView target = this.target;
		// A second unbind throws, because the first clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vgPlay = null;
		target.tvArtist = null;
		target.tvTitle = null;
		target.tvTime = null;
	}
}
