/*
 * Shows a gift attachment as a single image: bindGift keeps the gift and loads the picture at the
 * URL that VkMessageHelper builds from it with the argument 256. The view is neither clickable nor
 * focusable, so unlike the geo and link views it reports nothing to a listener.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VkApiGift;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentGiftView extends BaseAttachmentView {
	
	@BindView(R.id.iv_image)
	SimpleDraweeView ivImage;
	
	private VkApiGift gift;

	public AttachmentGiftView(Context context) {
		this(context, null);
	}

	public AttachmentGiftView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachmentGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_gift, this, true);
		ButterKnife.bind(this);

		// Both flags are turned off so that taps are not consumed by this view and can be handled
		// by its parent.
		setClickable(false);
		setFocusable(false);
	}

	public AttachmentGiftView bindGift(VkApiGift gift) {
		this.gift = gift;
		String url = VkMessageHelper.getGiftUrl(gift, 256);
		FrescoUtils.loadUrl(ivImage, url);

		return this;
	}

	public VkApiGift getGift() {
		return gift;
	}
}
