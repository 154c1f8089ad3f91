/*
 * A frame view that inflates the sticker preview layout into itself and shows a local image file
 * in its drawee view. The image is loaded through FrescoUtils as a file Uri. All three
 * constructors funnel into the last one, so inflation and binding happen exactly once.
 */
package ru.belmevio.utils.sticker;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import ru.belmevio.R;
import ru.belmevio.utils.image.FrescoUtils;

class StickerPreviewLayout extends FrameLayout {

	@BindView(R.id.iv_image) SimpleDraweeView ivImage;

	public StickerPreviewLayout(Context context) {
		this(context, null);
	}

	public StickerPreviewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Inflation must come before bind, because ButterKnife looks up iv_image among the
		// inflated children.
		LayoutInflater.from(getContext())
				.inflate(R.layout.layout_sticker_preview, this, true);

		ButterKnife.bind(this);
	}

	/**
	 * Returns this so that creating the view and setting its image can be chained.
	 */
	public StickerPreviewLayout setImage(File image) {
		final Uri imageUri = Uri.fromFile(image);

		FrescoUtils.loadUriResized(ivImage, imageUri, false, false);

		return this;
	}
}
