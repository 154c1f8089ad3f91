/*
 * Binds and releases the two ViewGroup fields of OnlineView: the constructor looks each one up by
 * id in source as a required view of that type, and unbind nulls them and the target.
 */
package ru.belmevio.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class OnlineView_ViewBinding implements Unbinder {

	private OnlineView target;


	public OnlineView_ViewBinding(OnlineView target, View source) {
		this.target = target;

		target.vgBrowser = Utils.findRequiredViewAsType(source, R.id.vg_browser, "field 'vgBrowser'", ViewGroup.class);
		target.vgMobile = Utils.findRequiredViewAsType(source, R.id.vg_mobile, "field 'vgMobile'", ViewGroup.class);
	}


	@Override
	public void unbind() {
		OnlineView target = this.target;
		// A second unbind throws because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;


		target.vgBrowser = null;
		target.vgMobile = null;
	}
}
