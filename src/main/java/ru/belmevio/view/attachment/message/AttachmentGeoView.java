/*
 * Shows a location attachment as two static map images built from the same coordinates: a larger
 * close-up and a small square covering a wider area. Taps and long presses are reported to the
 * listener inherited from the base view. bindGeo stores the location so the click handlers can
 * pass it on, and clicks before any bindGeo call pass null.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VkApiGeo;

import ru.belmevio.R;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentGeoView extends BaseAttachmentView {

	@BindView(R.id.iv_image_small)
	SimpleDraweeView ivImageSmall;
	@BindView(R.id.iv_image)
	SimpleDraweeView ivImage;

	
	private VkApiGeo geo;

	public AttachmentGeoView(Context context) {
		this(context, null);
	}

	public AttachmentGeoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachmentGeoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_geo, this, true);
		ButterKnife.bind(this);

		setClickable(true);
		// Each tap is logged to analytics before the listener check, so it is counted even when no
		// listener is set.
		setOnClickListener(v -> {
			Analytics.getInstance().trackEvent("message_attachments", "geo", "click", null);
			if(listener != null) {
				listener.onAttachmentClick(geo);
			}
		});
		setOnLongClickListener(v -> {
				Analytics.getInstance().trackEvent("message_attachments", "geo", "long_click", null);
				if(listener != null) {
					listener.onAttachmentLongClick(geo);
				}
				// Returning true marks the long press as consumed.
				return true;
		});
	}

	public AttachmentGeoView bindGeo(VkApiGeo geo) {
		this.geo = geo;

		// Zoom 16 at 350x250 gives the close-up; the small image below uses zoom 9 at 120x120, so
		// it shows a much larger area around the same green marker.
		String bigMapLink = "http://maps.google.com/maps/api/staticmap?center="
			+ geo.latitude + "," + geo.longitude + "&" + "markers=color:green%7C" + geo.latitude + "," + geo.longitude 
			+ "&zoom=16&size=350x250&sensor=false";
		FrescoUtils.loadUrl(ivImage, bigMapLink);

		
		String smallMapLink = "http://maps.google.com/maps/api/staticmap?center="
			+ geo.latitude + "," + geo.longitude + "&" + "markers=color:green%7C" + geo.latitude + "," + geo.longitude 
			+ "&zoom=9&size=120x120&sensor=false";
		FrescoUtils.loadUrl(ivImageSmall, smallMapLink);

		return this;
	}

	public VkApiGeo getGeo() {
		return geo;
	}
}
