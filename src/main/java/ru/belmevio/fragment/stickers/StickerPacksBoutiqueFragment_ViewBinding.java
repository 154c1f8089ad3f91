/*
 * Connects StickerPacksBoutiqueFragment to its layout: the constructor finds the six annotated
 * views by id in the root view and stores them in the fragment's fields, and unbind sets those
 * fields back to null.
 */
package ru.belmevio.fragment.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class StickerPacksBoutiqueFragment_ViewBinding implements Unbinder {
    private StickerPacksBoutiqueFragment target;

    /**
     * The views are looked up once, in the given root view, and each is assigned straight into the
     * target's package-visible field.
     */
    public StickerPacksBoutiqueFragment_ViewBinding(StickerPacksBoutiqueFragment target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws an exception naming the field if the id is
        // missing or the view has a different type.
        target.vgNoInternet = Utils.findRequiredViewAsType(source, R.id.vg_no_internet, "field 'vgNoInternet'", ViewGroup.class);
        target.rvFavouriteStickerPacks = Utils.findRequiredViewAsType(source, R.id.rv_favourite_sticker_packs, "field 'rvFavouriteStickerPacks'", RecyclerView.class);
        target.pbFavouriteLoading = Utils.findRequiredViewAsType(source, R.id.pb_favourite_loading, "field 'pbFavouriteLoading'", ProgressBar.class);
        target.vgCategories = Utils.findRequiredViewAsType(source, R.id.vg_categories, "field 'vgCategories'", LinearLayout.class);
        target.rvStickerPacks = Utils.findRequiredViewAsType(source, R.id.rv_sticker_packs, "field 'rvStickerPacks'", RecyclerView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        StickerPacksBoutiqueFragment target = this.target;
        // Unbinding works only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding's own reference is dropped first, then every field that the constructor
        // filled is nulled.
        this.target = null;

        target.vgNoInternet = null;
        target.rvFavouriteStickerPacks = null;
        target.pbFavouriteLoading = null;
        target.vgCategories = null;
        target.rvStickerPacks = null;
        target.pbLoading = null;
    }
}
