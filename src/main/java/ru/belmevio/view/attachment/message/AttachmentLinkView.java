/*
 * Renders a link attachment in one of three layouts, chosen by bindLink from the URL text: a VK
 * product, another VK page, or an outside page whose preview image is fetched asynchronously. For
 * outside pages the image URL is first read from local storage; if that lookup fails, it is
 * resolved from the page and saved back. The pending work lives in one CompositeDisposable, which
 * is disposed by rebinding and by detachment and restarted on reattachment.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiLink;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.dependencies.linkpreview.LinkResolveListener;
import ru.belmevio.dependencies.linkpreview.LinkResolveResult;
import ru.belmevio.dependencies.linkpreview.LinkResolver;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.persistant.StoredValue;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentLinkView extends BaseAttachmentView {

	@BindView(R.id.iv_image)
	SimpleDraweeView ivImage;
	@BindView(R.id.vg_vk)
	ViewGroup vgVk;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_description)
	TextView tvDescription;

	private VKApiLink link;
	/**
	 * Work of the current remote-link load; null for VK links, and disposed after a rebind or a
	 * detach.
	 */
	private CompositeDisposable linkDisposables;

	public AttachmentLinkView(Context context) {
		this(context, null);
	}

	public AttachmentLinkView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachmentLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_link, this, true);
		ButterKnife.bind(this);

		setClickable(true);
		setOnClickListener(v -> {
			Analytics.getInstance().trackEvent("message_attachments", "link", "click", null);
			if(listener != null) {
				listener.onAttachmentClick(link);
			}
		});
		setOnLongClickListener(v -> {
			Analytics.getInstance().trackEvent("message_attachments", "link", "long_click", null);
			if(listener != null) {
				listener.onAttachmentLongClick(link);
			}
			return true;
		});
	}

	/**
	 * Both VK layouts show a fixed title string and put link.title in the description; the product
	 * layout colors the title with the VK accent attribute, while the plain VK layout uses the
	 * normal content color.
	 */
	private void bindVkProduct() {
		String title = getContext().getString(R.string.attachment_link_vk_product);
		tvTitle.setVisibility(VISIBLE);
		tvTitle.setText(title);
		tvTitle.setTextColor(ThemeUtils.resolveColorAttr(R.attr.colorVk, getContext()));

		String desc = link.title;
		tvDescription.setText(desc);

		// Exactly one of the placeholder group and the image is visible, depending on whether an
		// image source exists.
		if(link.image_src == null || link.image_src.isEmpty()) {
			vgVk.setVisibility(VISIBLE);
			ivImage.setVisibility(GONE);
		} else {
			vgVk.setVisibility(GONE);
			ivImage.setVisibility(VISIBLE);
			FrescoUtils.loadUrl(ivImage, link.image_src);
		}
	}

	private void bindVkLink() {
		String title = getContext().getString(R.string.attachment_link_vk);
		tvTitle.setVisibility(VISIBLE);
		tvTitle.setText(title);
		tvTitle.setTextColor(ThemeUtils.resolveColorAttr(R.attr.colorContent87, getContext()));

		String desc = link.title;
		tvDescription.setText(desc);

		if(link.image_src == null || link.image_src.isEmpty()) {
			vgVk.setVisibility(VISIBLE);
			ivImage.setVisibility(GONE);
		} else {
			vgVk.setVisibility(GONE);
			ivImage.setVisibility(VISIBLE);
			FrescoUtils.loadUrl(ivImage, link.image_src);
		}
	}

	private void bindRemoteLink() {
		String title = link.title;
		// A null or empty title hides the title row; the description still shows the raw URL.
		if(title != null && title.length() > 0) {
			tvTitle.setVisibility(VISIBLE);
			tvTitle.setText(title);
			tvTitle.setTextColor(ThemeUtils.resolveColorAttr(R.attr.colorContent87, getContext()));
		} else {
			tvTitle.setVisibility(GONE);
		}

		String desc = link.url;
		tvDescription.setText(desc);

		vgVk.setVisibility(GONE);
		ivImage.setVisibility(VISIBLE);

		// Load the cached preview image; on a cache miss, resolve the link and store the first image found
		CompositeDisposable disposables = new CompositeDisposable();
		// Each call gets its own composite, captured by the callbacks below, so a late result
		// checks whether this particular load was cancelled even after linkDisposables points to a
		// newer one.
		linkDisposables = disposables;
		disposables.add(RealmRepository.loadLink(link.url)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new SingleCallback<StoredValue>() {
				@Override
				public void onError(Throwable e) {
					// Any error from the stored lookup is treated as a miss and triggers resolving
					// the page itself.
					new LinkResolver().resolve(new LinkResolveListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onResult(LinkResolveResult result, boolean error) {
							// The disposed check drops results that arrive after a rebind or a
							// detach, so an old page's image is not loaded into a reused view.
							if(!error && !disposables.isDisposed()) {
								List<String> urls = result.getUrls();
								if(urls != null && !urls.isEmpty()) {
									// Only the first image found is shown and stored; a null or
									// empty list loads nothing.
									String url = urls.get(0);

									FrescoUtils.loadUrl(ivImage, url);

									disposables.add(RealmRepository.saveLink(link.url, url)
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribeWith(new CompletableCallback() {
											@Override
											public void onComplete() {
												disposables.clear();
											}
										}));
								}
							}
						}
					}, link.url);
					// This runs as soon as the resolver starts, not when it finishes; clear does
					// not dispose the composite, so the later onResult still passes its check and
					// can add the save.
					disposables.clear();
				}

				@Override
				public void onSuccess(StoredValue value) {
					FrescoUtils.loadUrl(ivImage, value.value);
					disposables.clear();
				}
			}));
	}

	public AttachmentLinkView bindLink(VKApiLink link) {
		// Cancels any load still running for the previous link before the fields change, so its
		// callbacks see a disposed composite and do nothing.
		if(linkDisposables != null) {
			linkDisposables.dispose();
			linkDisposables = null;
		}
		this.link = link;

		// Routing uses substring tests: a URL containing both "vk.com" and "product" gets the
		// product layout, one containing only "vk.com" gets the VK layout, and all others get the
		// remote layout.
		if(link.url.contains("vk.com")) {
			if (this.link.url.contains("product")) {
				bindVkProduct();
			} else {
				bindVkLink();
			}
		} else {
			bindRemoteLink();
		}
		
		return this;
	}

	public VKApiLink getLink() {
		return link;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detachment disposes the composite but keeps the reference, so a disposed composite here
		// means a remote link was bound before the detach, and its load is started again even if
		// it had already finished.
		if(linkDisposables != null && linkDisposables.isDisposed()) {
			bindRemoteLink();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(linkDisposables != null) {
			linkDisposables.dispose();
		}
		super.onDetachedFromWindow();
	}
}
