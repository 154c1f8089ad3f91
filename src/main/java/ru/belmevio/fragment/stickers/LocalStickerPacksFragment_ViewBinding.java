/*
 * ButterKnife binding that assigns the fragment's list and empty-state image from the inflated
 * view and clears both fields on unbind.
 */
package ru.belmevio.fragment.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class LocalStickerPacksFragment_ViewBinding implements Unbinder {
	private LocalStickerPacksFragment target;

	public LocalStickerPacksFragment_ViewBinding(LocalStickerPacksFragment target, View source) {
		this.target = target;

		target.rvLocalStickerPacks = Utils.findRequiredViewAsType(source, R.id.rv_local_sticker_packs, "field 'rvLocalStickerPacks'", RecyclerView.class);
		target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", TintableImageView.class);
	}

	@Override
	public void unbind() {
		LocalStickerPacksFragment target = this.target;
		// unbind works once per binding: the target is cleared on the first call, so a second call
		// throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvLocalStickerPacks = null;
		target.ivEmpty = null;
	}
}
