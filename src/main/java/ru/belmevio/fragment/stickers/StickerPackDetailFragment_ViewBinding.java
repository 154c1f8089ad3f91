/*
 * ButterKnife binding that assigns the detail fragment's ten view fields from the inflated layout.
 * The constructor looks up each id with findRequiredViewAsType, which requires the view to be
 * present and of the given type; unbind then sets every one of those fields back to null so the
 * fragment keeps no references to the destroyed view.
 */
package ru.belmevio.fragment.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class StickerPackDetailFragment_ViewBinding implements Unbinder {
	private StickerPackDetailFragment target;

	/**
	 * The field names passed in are used only to describe a missing or mistyped view in the lookup
	 * error.
	 */
	public StickerPackDetailFragment_ViewBinding(StickerPackDetailFragment target, View source) {
		this.target = target;

		target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
		target.ivDownloaded = Utils.findRequiredViewAsType(source, R.id.iv_downloaded, "field 'ivDownloaded'", TintableImageView.class);
		target.rvStickers = Utils.findRequiredViewAsType(source, R.id.rv_stickers, "field 'rvStickers'", RecyclerView.class);
		target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
		target.vgDownload = Utils.findRequiredViewAsType(source, R.id.vg_download, "field 'vgDownload'", ViewGroup.class);
		target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
		target.pbQueried = Utils.findRequiredViewAsType(source, R.id.pb_queried, "field 'pbQueried'", ProgressBar.class);
		target.vgAds = Utils.findRequiredViewAsType(source, R.id.vg_ads, "field 'vgAds'", ViewGroup.class);
	}

	@Override
	public void unbind() {
		StickerPackDetailFragment target = this.target;
		// The target is cleared before the fields, so a second unbind call throws instead of
		// running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivImage = null;
		target.tvTitle = null;
		target.tvDescription = null;
		target.ivDownloaded = null;
		target.rvStickers = null;
		target.pbLoading = null;
		target.vgDownload = null;
		target.tvDownload = null;
		target.pbQueried = null;
		target.vgAds = null;
	}
}
