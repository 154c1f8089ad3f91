/*
 * Binds and clears the favourite-packs list of the header holder. The constructor looks the
 * RecyclerView up by id and fails if that view is missing or of another type, and unbind sets the
 * field back to null.
 */
package ru.belmevio.adapter.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class StickerPacksRecyclerAdapter$HeadViewHolder_ViewBinding implements Unbinder {
    private StickerPacksRecyclerAdapter.HeadViewHolder target;

    public StickerPacksRecyclerAdapter$HeadViewHolder_ViewBinding(StickerPacksRecyclerAdapter.HeadViewHolder target,
            View source) {
        this.target = target;

        target.rvFavoriteStickerPacks = Utils.findRequiredViewAsType(source, R.id.rv_favourite_sticker_packs, "field 'rvFavoriteStickerPacks'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StickerPacksRecyclerAdapter.HeadViewHolder target = this.target;
        // A second unbind call throws here, because the first call clears the target reference
        // before the field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFavoriteStickerPacks = null;
    }
}
