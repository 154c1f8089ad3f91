/*
 * Fills the sticker-pack fragment's list field from an inflated view, and empties the field again
 * on unbind.
 */
package ru.belmevio.fragment.stickers.boutique;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class BaseStickerPacksFragment_ViewBinding implements Unbinder {
    private BaseStickerPacksFragment target;

    public BaseStickerPacksFragment_ViewBinding(BaseStickerPacksFragment target, View source) {
        this.target = target;
        // Throws if the view has no rv_stickers view of type RecyclerView, so the field is never
        // left null once binding succeeds.
        target.rvStickers = Utils.findRequiredViewAsType(source, R.id.rv_stickers, "field 'rvStickers'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseStickerPacksFragment target = this.target;
        // A second unbind throws instead of being silently ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvStickers = null;
    }
}
