/*
 * Looks up the image, title, description and remove-button group of an active local pack row and
 * stores them in its holder; unbind nulls the same four fields. Any missing view, or one of
 * another class, makes the constructor throw, so the item layout must contain all four ids.
 */
package ru.belmevio.adapter.stickers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class LocalStickerPacksRecyclerAdapter$LocalStickerPackViewHolder_ViewBinding implements Unbinder {
    private LocalStickerPacksRecyclerAdapter.LocalStickerPackViewHolder target;

    public LocalStickerPacksRecyclerAdapter$LocalStickerPackViewHolder_ViewBinding(LocalStickerPacksRecyclerAdapter.LocalStickerPackViewHolder target,
                                                                                    View source) {
        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'",
                TextView.class);
        // vg_remove must be a ViewGroup; the adapter attaches the remove click listener to this
        // view.
        target.vgRemove = Utils.findRequiredViewAsType(source, R.id.vg_remove, "field 'vgRemove'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        LocalStickerPacksRecyclerAdapter.LocalStickerPackViewHolder target = this.target;
        // Nulling target before clearing the views means a second unbind throws instead of
        // repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.tvTitle = null;
        target.tvDescription = null;
        target.vgRemove = null;
    }
}
