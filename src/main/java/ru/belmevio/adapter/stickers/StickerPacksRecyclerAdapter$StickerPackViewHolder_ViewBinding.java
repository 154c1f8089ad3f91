/*
 * Fills the seven view fields of a sticker pack row holder from its inflated layout, and later
 * clears them. The constructor must get a view that contains every listed id, since each lookup is
 * the required variant and fails on a missing view or a wrong view class. unbind then nulls the
 * same fields so the holder no longer points at the row's views, and it may be called only once.
 */
package ru.belmevio.adapter.stickers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class StickerPacksRecyclerAdapter$StickerPackViewHolder_ViewBinding implements Unbinder {
    private StickerPacksRecyclerAdapter.StickerPackViewHolder target;

    public StickerPacksRecyclerAdapter$StickerPackViewHolder_ViewBinding(StickerPacksRecyclerAdapter.StickerPackViewHolder target,
            View source) {
        this.target = target;

        // Each lookup names its field in the message, so a missing id or a wrong class is reported
        // against that field.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
        target.vgStatus = Utils.findRequiredViewAsType(source, R.id.vg_status, "field 'vgStatus'", ViewGroup.class);
        target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", TintableImageView.class);
        target.pbQueried = Utils.findRequiredViewAsType(source, R.id.pb_queried, "field 'pbQueried'", ProgressBar.class);
        // The underline is kept as a plain View, so no view class is checked for it.
        target.vUnderline = Utils.findRequiredView(source, R.id.v_underline, "field 'vUnderline'");
    }

    @Override
    public void unbind() {
        StickerPacksRecyclerAdapter.StickerPackViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields makes a repeated unbind hit the exception above
        // instead of redoing the work.
        this.target = null;

        target.ivImage = null;
        target.tvTitle = null;
        target.tvDescription = null;
        target.vgStatus = null;
        target.ivStatus = null;
        target.pbQueried = null;
        target.vUnderline = null;
    }
}
