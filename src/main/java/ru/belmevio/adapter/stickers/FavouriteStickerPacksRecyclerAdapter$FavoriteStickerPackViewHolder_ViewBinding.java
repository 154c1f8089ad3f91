/*
 * Fills the background, thumbnail and title fields of a favourite sticker pack row holder from its
 * item view, and clears all three on unbind. Each lookup requires a view with the given id and
 * class, otherwise the constructor throws; the quoted field names feed those error messages.
 */
package ru.belmevio.adapter.stickers;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class FavouriteStickerPacksRecyclerAdapter$FavoriteStickerPackViewHolder_ViewBinding implements Unbinder {
    private FavouriteStickerPacksRecyclerAdapter.FavoriteStickerPackViewHolder target;

    public FavouriteStickerPacksRecyclerAdapter$FavoriteStickerPackViewHolder_ViewBinding(FavouriteStickerPacksRecyclerAdapter.FavoriteStickerPackViewHolder target, View source) {
        this.target = target;

        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", TintableImageView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        FavouriteStickerPacksRecyclerAdapter.FavoriteStickerPackViewHolder target = this.target;
        // Clearing target first makes a second unbind call fail here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBackground = null;
        target.ivImage = null;
        target.tvTitle = null;
    }
}
