/*
 * A tab showing a sticker pack's image: the constructor inflates tab_sticker_pack and binds
 * ivImage, after which setImageUrl hands the image to Fresco.
 */
package ru.belmevio.view.stickers.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.utils.image.FrescoUtils;

public class StickerPackTab extends FrameLayout {

    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;

    public StickerPackTab(Context context) {
        this(context, null);
    }

    public StickerPackTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerPackTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.tab_sticker_pack, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Loads the URL into ivImage through FrescoUtils, with a placeholder shown while loading;
     * returns this so the call can be chained after construction.
     */
    @SuppressWarnings("WeakerAccess")
    public StickerPackTab setImageUrl(String imageUrl) {
        FrescoUtils.loadUrlWithPlaceholder(ivImage, imageUrl, true);
        return this;
    }
}
