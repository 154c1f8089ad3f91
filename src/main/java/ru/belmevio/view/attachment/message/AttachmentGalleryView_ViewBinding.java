/*
 * Wires an AttachmentGalleryView to up to ten AttachmentGalleryItem children found by id in a
 * source view. The constructor looks each child up, stores it in the matching vgAttachmentN field
 * of the target, and routes its click and long click to the target's onClick and onLongClick. Each
 * child it finds is also kept in a private field here, so unbind can remove the listeners after it
 * has cleared the target's fields. Item 0 must exist, while items 1 to 9 are optional and are
 * skipped when the layout lacks them. The constructor runs first, and unbind may run only once per
 * binding.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentGalleryView_ViewBinding implements Unbinder {
	/**
	 * Bound view; unbind sets it to null, which is how a second unbind call is detected.
	 */
	private AttachmentGalleryView target;

	/**
	 * Private references to the same child views given to the target, kept so unbind can detach
	 * listeners without reading the target's fields, which it nulls first; an optional item's slot
	 * stays null when its view is absent.
	 */
	private View vgAttachment0View;
	private View vgAttachment1View;
	private View vgAttachment2View;
	private View vgAttachment3View;
	private View vgAttachment4View;
	private View vgAttachment5View;
	private View vgAttachment6View;
	private View vgAttachment7View;
	private View vgAttachment8View;
	private View vgAttachment9View;

	/**
	 * Item 0 is looked up first, so if it is missing, construction fails before any target field
	 * has been set.
	 */
	public AttachmentGalleryView_ViewBinding(final AttachmentGalleryView target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when vg_attachment_0 is missing and names the field in the
		// message; the cast then fails the same way if the view is not an AttachmentGalleryItem.
		view = Utils.findRequiredView(source, R.id.vg_attachment_0, "field 'vgAttachment0'");
		target.vgAttachment0 = Utils.castView(view, R.id.vg_attachment_0, "field 'vgAttachment0'", AttachmentGalleryItem.class);
		vgAttachment0View = view;
		// Clicks pass through a debouncing listener, so rapid repeated taps are not all forwarded
		// to target.onClick; the tapped view is passed on so the target can tell which item it
		// was.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Long clicks are not debounced; the target's boolean result is handed back to Android,
		// and returning true there consumes the gesture.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return target.onLongClick(v);
			}
		});
		// Items 1 to 9 use a plain lookup instead of the required one, so a layout with fewer
		// items leaves the missing fields null rather than throwing.
		view = source.findViewById(R.id.vg_attachment_1);
		// Casting a null lookup result gives null, so the target field is assigned even when the
		// view is absent; only the listener wiring below depends on the null check.
		target.vgAttachment1 = Utils.castView(view, R.id.vg_attachment_1, "field 'vgAttachment1'", AttachmentGalleryItem.class);
		// Without this check, setting listeners on an absent item would throw a
		// NullPointerException.
		if (view != null) {
			vgAttachment1View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return target.onLongClick(v);
				}
			});
		}
		view = source.findViewById(R.id.vg_attachment_2);
		target.vgAttachment2 = Utils.castView(view, R.id.vg_attachment_2, "field 'vgAttachment2'", AttachmentGalleryItem.class);
		if (view != null) {
			vgAttachment2View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return target.onLongClick(v);
				}
			});
		}
		view = source.findViewById(R.id.vg_attachment_3);
		target.vgAttachment3 = Utils.castView(view, R.id.vg_attachment_3, "field 'vgAttachment3'", AttachmentGalleryItem.class);
		if (view != null) {
			vgAttachment3View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return target.onLongClick(v);
				}
			});
		}
		view = source.findViewById(R.id.vg_attachment_4);
		target.vgAttachment4 = Utils.castView(view, R.id.vg_attachment_4, "field 'vgAttachment4'", AttachmentGalleryItem.class);
		if (view != null) {
			vgAttachment4View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return target.onLongClick(v);
				}
			});
		}
		view = source.findViewById(R.id.vg_attachment_5);
		target.vgAttachment5 = Utils.castView(view, R.id.vg_attachment_5, "field 'vgAttachment5'", AttachmentGalleryItem.class);
		if (view != null) {
			vgAttachment5View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return target.onLongClick(v);
				}
			});
		}
		view = source.findViewById(R.id.vg_attachment_6);
		target.vgAttachment6 = Utils.castView(view, R.id.vg_attachment_6, "field 'vgAttachment6'", AttachmentGalleryItem.class);
		if (view != null) {
			vgAttachment6View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return target.onLongClick(v);
				}
			});
		}
		view = source.findViewById(R.id.vg_attachment_7);
		target.vgAttachment7 = Utils.castView(view, R.id.vg_attachment_7, "field 'vgAttachment7'", AttachmentGalleryItem.class);
		if (view != null) {
			vgAttachment7View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return target.onLongClick(v);
				}
			});
		}
		view = source.findViewById(R.id.vg_attachment_8);
		target.vgAttachment8 = Utils.castView(view, R.id.vg_attachment_8, "field 'vgAttachment8'", AttachmentGalleryItem.class);
		if (view != null) {
			vgAttachment8View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return target.onLongClick(v);
				}
			});
		}
		// The last optional item follows the same pattern; an eleventh item would need a new
		// field, a lookup block here and a matching cleanup block in unbind.
		view = source.findViewById(R.id.vg_attachment_9);
		target.vgAttachment9 = Utils.castView(view, R.id.vg_attachment_9, "field 'vgAttachment9'", AttachmentGalleryItem.class);
		if (view != null) {
			vgAttachment9View = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick(v);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return target.onLongClick(v);
				}
			});
		}
	}

	@Override
	public void unbind() {
		// The target is copied into a local before the field is cleared, so the rest of the method
		// works on it while any later unbind call sees null.
		AttachmentGalleryView target = this.target;
		// A second call fails here instead of touching listeners that were already removed.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Null is written for every index, including items that were never found, so the target
		// holds no child views after unbinding.
		target.vgAttachment0 = null;
		target.vgAttachment1 = null;
		target.vgAttachment2 = null;
		target.vgAttachment3 = null;
		target.vgAttachment4 = null;
		target.vgAttachment5 = null;
		target.vgAttachment6 = null;
		target.vgAttachment7 = null;
		target.vgAttachment8 = null;
		target.vgAttachment9 = null;

		// Item 0 is cleaned without a check because the constructor only completes after finding
		// it; items 1 to 9 are cleaned only if they were bound.
		vgAttachment0View.setOnClickListener(null);
		vgAttachment0View.setOnLongClickListener(null);
		vgAttachment0View = null;
		// Removing the listeners drops the anonymous objects that reference the target, so the
		// item views no longer call back into it.
		if (vgAttachment1View != null) {
			vgAttachment1View.setOnClickListener(null);
			vgAttachment1View.setOnLongClickListener(null);
			vgAttachment1View = null;
		}
		if (vgAttachment2View != null) {
			vgAttachment2View.setOnClickListener(null);
			vgAttachment2View.setOnLongClickListener(null);
			vgAttachment2View = null;
		}
		if (vgAttachment3View != null) {
			vgAttachment3View.setOnClickListener(null);
			vgAttachment3View.setOnLongClickListener(null);
			vgAttachment3View = null;
		}
		if (vgAttachment4View != null) {
			vgAttachment4View.setOnClickListener(null);
			vgAttachment4View.setOnLongClickListener(null);
			vgAttachment4View = null;
		}
		if (vgAttachment5View != null) {
			vgAttachment5View.setOnClickListener(null);
			vgAttachment5View.setOnLongClickListener(null);
			vgAttachment5View = null;
		}
		if (vgAttachment6View != null) {
			vgAttachment6View.setOnClickListener(null);
			vgAttachment6View.setOnLongClickListener(null);
			vgAttachment6View = null;
		}
		if (vgAttachment7View != null) {
			vgAttachment7View.setOnClickListener(null);
			vgAttachment7View.setOnLongClickListener(null);
			vgAttachment7View = null;
		}
		if (vgAttachment8View != null) {
			vgAttachment8View.setOnClickListener(null);
			vgAttachment8View.setOnLongClickListener(null);
			vgAttachment8View = null;
		}
		if (vgAttachment9View != null) {
			vgAttachment9View.setOnClickListener(null);
			vgAttachment9View.setOnLongClickListener(null);
			vgAttachment9View = null;
		}
	}
}
