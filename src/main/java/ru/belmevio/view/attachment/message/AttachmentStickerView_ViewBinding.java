/*
 * Links AttachmentStickerView's ivImage field to the iv_image view in its layout, and clears that
 * link again on unbind.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;

public class AttachmentStickerView_ViewBinding implements Unbinder {
    private AttachmentStickerView target;

    public AttachmentStickerView_ViewBinding(AttachmentStickerView target, View source) {
        this.target = target;

        // Fails with an exception when the layout lacks iv_image.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        AttachmentStickerView target = this.target;
        // A second unbind call throws, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
    }
}
