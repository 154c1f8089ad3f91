/*
 * Shows one forwarded message as a horizontal row: a left strip of nesting bars, then a header
 * with the sender's avatar and name, the time, the body text and any attachment views. The caller
 * chains setLevels and setAttachmentListener before bindMessage, because bindMessage reads both
 * fields once, when it builds the bars and the attachment views. The sender is first looked up in
 * the local Realm store. Only when that lookup fails do loadUser or loadCommunity fetch the sender
 * from the VK API, fill the header and write the result back to the store. Every result is
 * observed on the main thread because it updates views.
 */
package ru.belmevio.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.SubscriberCallback;
import ru.belmevio.view.attachment.AttachmentActionListener;
import ru.belmevio.view.attachment.message.AttachmentViewFactory;

public class FwdMessageView extends LinearLayout {

    @BindView(R.id.vg_peer) ViewGroup vgPeer;
    @BindView(R.id.iv_image) SimpleDraweeView ivImage;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.tv_text) TextView tvText;
    @BindView(R.id.vg_attachments) ViewGroup vgAttachments;
    @BindView(R.id.vg_levels) ViewGroup vgLevels;

    /**
     * Read by the peer click handlers at click time, but handed to AttachmentViewFactory only
     * during bindMessage.
     */
    private AttachmentActionListener attachmentListener;
    private VKApiMessage message;
    /**
     * Number of nesting bars that bindMessage draws; 0 draws none.
     */
    private int levels = 0;

    public FwdMessageView(Context context) {
        this(context, null);
    }

    public FwdMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FwdMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.view_fwd_message, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Network fallback for a sender missing from the local store. It requests the user on an io
     * thread, then fills the avatar, the full name and the click handler on the main thread. It
     * then saves the user to Realm so that a later bindMessage finds it locally. The save starts
     * only after the header is already filled.
     */
    private void loadUser(int userId) {
        VkApi.getUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleCallback<VKApiUser>() {
                    @Override
                    public void onSuccess(final VKApiUser user) {
                        FrescoUtils.loadUrl(ivImage, user.photo_100);
                        tvTitle.setText(user.first_name + " " + user.last_name);
                        vgPeer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (attachmentListener != null)
                                    attachmentListener.onUserClick(user);
                            }
                        });
                        // The name and avatar arrive after the first layout pass, so a new measure
                        // is requested to fit them.
                        requestLayout();

                        // Cache the fetched user locally
                        RealmRepository.saveUser(user)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CompletableCallback() {
                                    @Override
                                    public void onComplete() {
                                        dispose();
                                    }
                                });

                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispose();
                    }
                });
    }

    /**
     * Same flow as loadUser, but for a community. The API call takes an array, so the single id is
     * wrapped in one. The result arrives as a list through onNext, and dispose waits for
     * onComplete. The list is expected to hold at least one community, since index 0 is read
     * without a check.
     */
    private void loadCommunity(int communityId) {
        VkApi.getCommunitiesById(new Integer[]{communityId})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberCallback<List<VKApiCommunity>>() {
                    @Override
                    public void onNext(final List<VKApiCommunity> communities) {
                        VKApiCommunity community = communities.get(0);
                        FrescoUtils.loadUrl(ivImage, community.photo_100);
                        tvTitle.setText(community.name);
                        vgPeer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (attachmentListener != null)
                                    attachmentListener.onCommunityClick(communities.get(0));
                            }
                        });
                        requestLayout();

                        // Cache the fetched community locally
                        RealmRepository.saveCommunity(communities.get(0))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CompletableCallback() {
                                    @Override
                                    public void onComplete() {
                                        dispose();
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                });
    }

    /**
     * Must be called before bindMessage, which is the only reader of levels. Returns this for
     * chaining.
     */
    public FwdMessageView setLevels(int level) {
        levels = level;

        return this;
    }

    /**
     * Each call appends bars, attachment views and a new peer lookup without removing earlier
     * ones, so a view is meant to be bound once. Returns this for chaining.
     */
    public FwdMessageView bindMessage(VKApiMessage message) {
        this.message = message;

        // Draws one vertical bar per nesting level. Each bar is 2dp wide with 2dp margins on both
        // sides, so levels = 3 takes 3 × 6 = 18dp before the content.
        for (int i = 0; i < levels; i++) {
            View view = new View(getContext());
            int width = AndroidUtils.dipToPixels(getContext(), 2);

            LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(width, 0, width, 0);

            view.setBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.colorVk, getContext()));
            view.setLayoutParams(params);

            vgLevels.addView(view);
        }

        // The sender id picks the lookup: a user id takes the user path, a group id takes the
        // community path, and an id matching neither leaves the header as inflated. Both paths try
        // the local store first and fall back to the API in onError.
        if (VkMessageHelper.isUserId(message.user_id))
            RealmRepository.loadUser(VkMessageHelper.fromUserPeerId(message.user_id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleCallback<VKApiUser>() {
                        @Override
                        public void onSuccess(final VKApiUser user) {
                            FrescoUtils.loadUrl(ivImage, user.photo_100);
                            tvTitle.setText(user.first_name + " " + user.last_name);
                            vgPeer.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (attachmentListener != null)
                                        attachmentListener.onUserClick(user);
                                }
                            });
                            dispose();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Not in the local store, fetch from the API
                            loadUser(VkMessageHelper.fromUserPeerId(FwdMessageView.this.message.user_id));
                            dispose();
                        }
                    });
        else if (VkMessageHelper.isGroupId(message.user_id))
            RealmRepository.loadCommunity(VkMessageHelper.fromGroupPeerId(message.user_id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleCallback<VKApiCommunity>() {
                        @Override
                        public void onSuccess(final VKApiCommunity community) {
                            FrescoUtils.loadUrl(ivImage, community.photo_100);
                            tvTitle.setText(community.name);
                            vgPeer.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (attachmentListener != null)
                                        attachmentListener.onCommunityClick(community);
                                }
                            });
                            dispose();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Not in the local store, fetch from the API
                            loadCommunity(VkMessageHelper.fromGroupPeerId(FwdMessageView.this.message.user_id));
                            dispose();
                        }
                    });

        tvText.setText(message.body);
        // message.date is in seconds and is a long, so the product in milliseconds fits, though
        // 1,500,000,000 × 1000 is far beyond int's 2,147,483,647.
        tvTime.setText(DateFormatter.formatDateAndTime(getContext(), new Date(message.date * 1000)));

        // The listener is passed at this point, so a setAttachmentListener call made later does
        // not reach these attachment views. A null result is treated like an empty list.
        List<View> attachments = AttachmentViewFactory.createViews(getContext(), message, false, attachmentListener);

        if (attachments != null)
            for (View view : attachments)
                vgAttachments.addView(view);

        // Hidden when nothing was added, so an empty container takes no space.
        vgAttachments.setVisibility(vgAttachments.getChildCount() == 0 ? GONE : VISIBLE);

        return this;
    }

    public FwdMessageView setAttachmentListener(AttachmentActionListener listener) {
        attachmentListener = listener;

        return this;
    }

    /**
     * Returns the message from the last bindMessage, or null before any bind.
     */
    public VKApiMessage getMessage() {
        return message;
    }
}
