/*
 * Displays a sticker attachment as an image loaded through Fresco; setSticker stores the model and
 * starts the load, and getSticker hands the same object back to callers.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VkApiSticker;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentStickerView extends BaseAttachmentView {
    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;

    /**
     * Kept so getSticker can return the model last passed to setSticker; it is null until then.
     */
    private VkApiSticker sticker;

    public AttachmentStickerView(Context context) {
        this(context, null);
    }

    public AttachmentStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_sticker, this, true);
        // Must run after inflation, since it fills ivImage from the inflated layout, and
        // setSticker relies on ivImage being set.
        ButterKnife.bind(this);
        setClickable(false);
        setFocusable(false);
    }

    /**
     * Returns this so the factory can chain setListener onto it.
     */
    public AttachmentStickerView setSticker(VkApiSticker sticker) {
        this.sticker = sticker;
        FrescoUtils.loadUrlWithPlaceholder(ivImage, VkMessageHelper.getStickerUrl(sticker, 352), false);
        return this;
    }

    public VkApiSticker getSticker() {
        return sticker;
    }


}
