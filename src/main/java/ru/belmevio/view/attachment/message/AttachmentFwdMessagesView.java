/*
 * Shows the forwarded messages inside a message attachment by inflating a container layout and
 * adding one FwdMessageView per forwarded message. Each child gets its own listener that relays
 * every attachment, user and community event to the listener held by BaseAttachmentView, so
 * callers attach one listener to this view only. The constructor must finish inflating and binding
 * before setMessages runs, since setMessages writes into the bound container.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.FwdMessage;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKAttachments;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.view.attachment.AttachmentActionListener;
import ru.belmevio.view.attachment.BaseAttachmentView;
import ru.belmevio.view.message.FwdMessageView;

public class AttachmentFwdMessagesView extends BaseAttachmentView {

    public AttachmentFwdMessagesView(Context context) {
        this(context, null);
    }

    public AttachmentFwdMessagesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentFwdMessagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation comes first because ButterKnife.bind looks up vg_container among the children
        // just added; binding before it would fail.
        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_fwd_messages, this, true);
        ButterKnife.bind(this);
    }

    @BindView(R.id.vg_container)
    ViewGroup vgContainer;


    /**
     * Appends rather than replaces: children from an earlier call stay, and an empty list adds
     * nothing. Each child gets its listener and level before bindMessage fills it. Returns this
     * for chaining.
     */
    public AttachmentFwdMessagesView setMessages(List<FwdMessage> messages) {
        for (FwdMessage msg : messages) {
            vgContainer.addView(new FwdMessageView(getContext())
                    .setAttachmentListener(new AttachmentActionListener() {
                        @Override
                        public void onAttachmentRemoved(int position) {
                            // The listener field is read when the event fires, not when the child
                            // is built, so a listener set after setMessages still receives events
                            // and a null one silently drops them.
                            if (listener != null) {
                                listener.onAttachmentRemoved(position);
                            }
                        }

                        @Override
                        public void onAttachmentsSelected(int position, List<VKAttachments.VKApiAttachment> attachments) {
                            if (listener != null) {
                                listener.onAttachmentsSelected(position, attachments);
                            }

                        }

                        @Override
                        public void onCommunityClick(VKApiCommunity community) {
                            if (listener != null) {
                                listener.onCommunityClick(community);
                            }
                        }

                        @Override
                        public void onUserClick(VKApiUser user) {
                            if (listener != null) {
                                listener.onUserClick(user);
                            }
                        }

                        @Override
                        public void onAttachmentClick(VKAttachments.VKApiAttachment attachment) {
                            if (listener != null) {
                                listener.onAttachmentClick(attachment);
                            }
                        }

                        @Override
                        public void onAttachmentLongClick(VKAttachments.VKApiAttachment attachment) {
                            if (listener != null) {
                                listener.onAttachmentLongClick(attachment);
                            }
                        }
                    })
                    .setLevels(msg.getLevel())
                    .bindMessage(msg.getMessage()));
        }

        return this;
    }


}
