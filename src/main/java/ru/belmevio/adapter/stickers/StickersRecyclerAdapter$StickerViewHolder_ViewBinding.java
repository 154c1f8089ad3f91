/*
 * Looks up the image view of a sticker row holder by id when constructed, failing on a missing or
 * wrongly typed view. unbind sets that field back to null.
 */
package ru.belmevio.adapter.stickers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class StickersRecyclerAdapter$StickerViewHolder_ViewBinding implements Unbinder {
    private StickersRecyclerAdapter.StickerViewHolder target;

    public StickersRecyclerAdapter$StickerViewHolder_ViewBinding(StickersRecyclerAdapter.StickerViewHolder target,
            View source) {
        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        StickersRecyclerAdapter.StickerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first means a second unbind throws instead of repeating the work.
        this.target = null;

        target.ivImage = null;
    }
}
