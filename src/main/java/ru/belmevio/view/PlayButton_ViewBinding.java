/*
 * Fills and clears the three bound fields of PlayButton. The constructor looks up the group, the
 * tinted icon and the progress bar by id in source as required views of those types, and unbind
 * nulls them after detaching the target.
 */
package ru.belmevio.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class PlayButton_ViewBinding implements Unbinder {

	private PlayButton target;


	public PlayButton_ViewBinding(PlayButton target, View source) {
		this.target = target;

		target.vgPlay = Utils.findRequiredViewAsType(source, R.id.vg_play, "field 'vgPlay'", ViewGroup.class);
		target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", TintableImageView.class);
		target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
	}


	@Override
	public void unbind() {
		PlayButton target = this.target;
		// Calling unbind twice throws, since the first call cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;


		target.vgPlay = null;
		target.ivPlay = null;
		target.pbLoading = null;
	}
}
