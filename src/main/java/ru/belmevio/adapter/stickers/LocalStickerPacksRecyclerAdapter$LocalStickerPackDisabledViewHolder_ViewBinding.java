/*
 * Looks up the image, title, description and add-button group of a disabled local pack row and
 * stores them in that row's holder; unbind nulls the same four fields. The constructor throws as
 * soon as one view is missing or has another class, so the layout must provide all of them.
 */
package ru.belmevio.adapter.stickers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class LocalStickerPacksRecyclerAdapter$LocalStickerPackDisabledViewHolder_ViewBinding implements Unbinder {
    private LocalStickerPacksRecyclerAdapter.LocalStickerPackDisabledViewHolder target;

    public LocalStickerPacksRecyclerAdapter$LocalStickerPackDisabledViewHolder_ViewBinding(LocalStickerPacksRecyclerAdapter.LocalStickerPackDisabledViewHolder target,
                                                                                           View source) {
        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'",
                TextView.class);
        // vg_add is fetched as a ViewGroup, so any container works there, but a plain View with
        // that id fails the type check.
        target.vgAdd = Utils.findRequiredViewAsType(source, R.id.vg_add, "field 'vgAdd'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        LocalStickerPacksRecyclerAdapter.LocalStickerPackDisabledViewHolder target = this.target;
        // The target is read into a local and the field is cleared before the views are nulled, so
        // a repeated unbind fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.tvTitle = null;
        target.tvDescription = null;
        target.vgAdd = null;
    }
}
