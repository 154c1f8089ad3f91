/*
 * Shows one link attachment in the attachment history list and passes clicks and long clicks to
 * the listener inherited from BaseAttachmentView. setLink stores the link and picks one of three
 * binders by its URL: a URL containing "vk.com" and "product" gets the product binder, any other
 * "vk.com" URL the plain vk binder, and every other URL the preview binder. The preview binder
 * looks up an image for the URL in RealmRepository on an io thread. If that lookup errors, it asks
 * LinkResolver for the page's images, shows the first one and saves it. The click handlers read
 * the link field when they fire, so they pass null until setLink has run.
 */
package ru.belmevio.view.attachment.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentLinkView extends BaseAttachmentView {

    /**
     * The link currently bound; both click handlers read it, and bindPreviewLink's callbacks
     * compare it by identity to detect a rebind.
     */
    private VKApiLink link;

    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.vg_vk)
    ViewGroup vgVk;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_description)
    TextView tvDescription;

    public AttachmentLinkView(Context context) {
        this(context, null);
    }

    public AttachmentLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the layout under this view, and ButterKnife.bind
        // must come after it so the four bound fields can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_link_history, this, true);
        ButterKnife.bind(this);
        setClickable(true);
        // Both handlers log an analytics event even when no listener is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("history_attachments", "link", "click", null);
                if (listener != null) {
                    listener.onAttachmentClick(link);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Analytics.getInstance().trackEvent("history_attachments", "link", "long_click", null);
                if (listener != null) {
                    listener.onAttachmentLongClick(link);
                }
                // Returning true consumes the long press, so no plain click is delivered after it.
                return true;
            }
        });
    }

    /**
     * Product links get a fixed title in colorVk and the link title as the description. A
     * non-null, non-empty image_src is loaded into ivImage; otherwise vgVk is shown instead, so
     * exactly one of the two is visible.
     */
    private void bindProductLink() {
        final String title = getContext().getString(R.string.attachment_link_vk_product);
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setText(title);
        tvTitle.setTextColor(ThemeUtils.resolveColorAttr(R.attr.colorVk, getContext()));

        String description = link.title;
        tvDescription.setText(description);

        if (link.image_src != null && !link.image_src.isEmpty()) {
            vgVk.setVisibility(GONE);
            ivImage.setVisibility(VISIBLE);
            FrescoUtils.loadUrl(ivImage, link.image_src);
        } else {
            vgVk.setVisibility(VISIBLE);
            ivImage.setVisibility(GONE);
        }
    }

    /**
     * Works the same way as bindProductLink, but uses the plain vk title string and
     * colorContent87.
     */
    private void bindVkLink() {
        final String title = getContext().getString(R.string.attachment_link_vk);
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setText(title);
        tvTitle.setTextColor(ThemeUtils.resolveColorAttr(R.attr.colorContent87, getContext()));

        String description = link.title;
        tvDescription.setText(description);

        if (link.image_src != null && !link.image_src.isEmpty()) {
            vgVk.setVisibility(GONE);
            ivImage.setVisibility(VISIBLE);
            FrescoUtils.loadUrl(ivImage, link.image_src);
        } else {
            vgVk.setVisibility(VISIBLE);
            ivImage.setVisibility(GONE);
        }
    }

    /**
     * The title row shows only for a non-null title of length above zero. The raw URL is the
     * description.
     */
    private void bindPreviewLink() {
        String title = link.title;

        if (title != null && title.length() > 0) {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
            tvTitle.setTextColor(ThemeUtils.resolveColorAttr(R.attr.colorContent87, getContext()));
        } else {
            tvTitle.setVisibility(GONE);
        }

        String url = link.url;
        tvDescription.setText(url);

        vgVk.setVisibility(GONE);
        ivImage.setVisibility(VISIBLE);
        // Clearing the image keeps a reused view from showing the previous link's picture while
        // the lookup runs.
        ivImage.setImageURI((String) null);

        // Show the stored preview image; if none is stored, resolve one from the page and store it
        final VKApiLink boundLink = link;
        // The disposables are local to this call, and the callbacks clear them once their results
        // are handled.
        final CompositeDisposable disposables = new CompositeDisposable();
        disposables.add(
                RealmRepository.loadLink(link.url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SingleCallback<StoredValue>() {
                            // Any error from loadLink leads to resolving boundLink.url with
                            // LinkResolver.
                            @Override
                            public void onError(Throwable e) {
                                LinkResolver resolver = new LinkResolver();
                                resolver.resolve(new LinkResolveListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onResult(LinkResolveResult result, boolean isUrl) {
                                        // Results flagged isUrl are ignored, as are results with a
                                        // null or empty image list.
                                        if (isUrl) {
                                            return;
                                        }

                                        List<String> images = result.getUrls();
                                        if (images == null || images.isEmpty()) {
                                            return;
                                        }

                                        // Only the first image is used. It is saved under
                                        // boundLink.url even if the view was rebound in the
                                        // meantime.
                                        String image = images.get(0);
                                        if (link == boundLink) {
                                            FrescoUtils.loadUrl(ivImage, image);
                                        }
                                        disposables.add(RealmRepository.saveLink(boundLink.url, image)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribeWith(new CompletableCallback() {
                                                    @Override
                                                    public void onComplete() {
                                                        disposables.clear();
                                                    }
                                                }));
                                    }
                                }, boundLink.url);
                                disposables.clear();
                            }

                            @Override
                            public void onSuccess(StoredValue storedValue) {
                                if (link == boundLink) {
                                    FrescoUtils.loadUrl(ivImage, storedValue.value);
                                }
                                disposables.clear();
                            }
                        })
        );
    }

    /**
     * Returns this so the factory can chain setListener. Both link and link.url are dereferenced
     * here before any binder runs.
     */
    public AttachmentLinkView setLink(VKApiLink link) {
        this.link = link;

        // This is a substring test on the whole URL, so "vk.com" anywhere in it selects a vk
        // binder.
        if (link.url.contains("vk.com")) {
            if (link.url.contains("product")) {
                bindProductLink();
            } else {
                bindVkLink();
            }
        } else {
            bindPreviewLink();
        }

        return this;
    }

    public VKApiLink getLink() {
        return link;
    }
}
