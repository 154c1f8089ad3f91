/*
 * Keeps the chat timeline for a RecyclerView as one list of rows told apart by view type: server
 * messages, day dividers, pending send requests and a top progress row. Appending and prepending
 * insert a day divider when the calendar day changes. onBindViewHolder renders each row from that
 * list plus the usersById cache. pendingPositions maps a request's random id to its row, so the
 * confirmed message can replace the row in place; any insertion or removal above those rows must
 * go through shiftPendingPositions. Missing senders are reported to userLoadListener, and
 * attachment events are relayed to attachmentListener.
 */
package ru.belmevio.adapter.message;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKAttachments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.attachment.ChatAction;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.service.messaging.AudioMessageRequest;
import ru.belmevio.service.messaging.MessageRequest;
import ru.belmevio.service.messaging.PendingRequest;
import ru.belmevio.service.messaging.StickerRequest;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.TintableImageView;
import ru.belmevio.view.attachment.AttachmentActionListener;
import ru.belmevio.view.attachment.message.AttachmentIsUploadingView;
import ru.belmevio.view.attachment.message.AttachmentViewFactory;
import ru.belmevio.view.message.BubbleView;

// View types: 17 own message, 19 incoming message, 21 system (chat action) message,
// 32 date divider, 5/6/7 pending text/sticker/voice request, 256 top progress.
public class MessagesRecyclerAdapter extends EmptyAwareAdapter<MessageItem> implements AttachmentActionListener {

    /**
     * Receives taps, long taps and avatar taps from bound rows; it may stay null, as each use
     * checks it first.
     */
    private MessageClickListener messageListener;
    /**
     * Asked by requestMissingUsers for senders and chat-action targets not yet in usersById; when
     * null, nothing is requested.
     */
    private UsersLoadListener userLoadListener;
    /**
     * Target of the attachment callbacks this adapter relays; when null, each relay does nothing.
     */
    private AttachmentActionListener attachmentListener;

    /**
     * onCreateViewHolder reads this to pick the incoming-row layout, so a change affects only
     * holders inflated afterwards; onBindViewHolder also reads it to fill or clear the avatar and
     * title.
     */
    private boolean showAvatars = false;
    /**
     * Number of rows whose showDate flag marks them selected; only toggleSelection and
     * clearSelection change it.
     */
    private int selectedCount = 0;

    /**
     * Maps a pending request's random id to the index of its row. addPendingMessage adds entries,
     * and addOrReplaceMessage and markPendingSent remove them. shiftPendingPositions keeps the
     * indexes right when rows above are inserted or removed.
     */
    private Map<Integer, Integer> pendingPositions = new HashMap<>();

    /**
     * Filled only by cacheUsers, which keeps the first user stored for an id; read by
     * onBindViewHolder, resolveUsers and requestMissingUsers.
     */
    private Map<Integer, VKApiUser> usersById = new HashMap<>(); //кэш пользователей

    /**
     * Returns -1 for a null message. If the message's non-zero random_id matches a pending
     * request, it replaces that request row in place and the row's index is returned. Otherwise
     * the message is appended, after a day divider when needed, and the return is the new row
     * count, one past the message's index. For an empty list that is 2, with the divider at 0 and
     * the message at 1.
     */
    public int addOrReplaceMessage(VKApiMessage message) {
        int position = -1;
        if (message != null) {
            // A random_id of 0 never matches, so such messages always append.
            if ((message.random_id != 0) && (pendingPositions.containsKey(message.random_id))) {
                position = pendingPositions.get(message.random_id);
                pendingPositions.remove(message.random_id);
                // Removing and then adding at the same index swaps the item without shifting other
                // rows, so pendingPositions stays valid.
                items.remove(position);
                items.add(position, MessageItem.fromMessage(message));
                notifyItemChanged(position);
            } else {
                // start marks where the inserted rows begin, so one range notification covers both
                // the divider and the message.
                int start = items.size();
                if (items.size() == 0) {
                    items.add(MessageItem.fromDivider(new DateDivider(message.date * 1000L)));
                } else {
                    switch (items.get(items.size() - 1).getViewType()) {
                        case 17:
                        case 19:
                        case 21:
                            VKApiMessage lastMessage = items.get(items.size() - 1).getMessage();
                            Calendar oldCal = Calendar.getInstance();
                            oldCal.setTimeInMillis(lastMessage.date * 1000L);
                            Calendar newCal = Calendar.getInstance();
                            newCal.setTimeInMillis(message.date * 1000L);
                            // Days are compared by DAY_OF_YEAR in the device's default time zone,
                            // after the seconds in date are converted to milliseconds.
                            if (newCal.get(Calendar.DAY_OF_YEAR) != oldCal.get(Calendar.DAY_OF_YEAR)) {
                                items.add(MessageItem.fromDivider(new DateDivider(message.date * 1000L)));
                            }
                            break;
                        case 5:
                        case 6:
                        case 7:
                            // no divider right after a pending request
                            break;
                        // Any other last row, such as a divider or the top progress row, is
                        // followed by a fresh divider.
                        default:
                            items.add(MessageItem.fromDivider(new DateDivider(message.date * 1000L)));
                            break;
                    }
                }
                items.add(MessageItem.fromMessage(message));
                position = items.size();
                notifyItemRangeInserted(start, position - start);
            }

            // The user lookup runs for the final row of the list, which on the append path is the
            // new message.
            MessageItem lastItem = items.get(items.size() - 1);
            requestMissingUsers(lastItem);
        }
        return position;
    }

    /**
     * Adds a batch of messages either above the current rows (insertFirst) or below them. The list
     * passed in is reversed in place, so the caller sees it reversed afterwards. Rows are built in
     * that reversed order, with day dividers between messages on different days. Returns -1 for a
     * null or empty list, the number of rows inserted when prepending, or the new row count when
     * appending.
     */
    public int addMessages(List<VKApiMessage> messages, boolean insertFirst) {
        int position = -1;

        if ((messages != null) && (messages.size() > 0)) {
            Collections.reverse(messages);
            List<MessageItem> newItems = new ArrayList<>();

            for (int i = 0; i < messages.size(); i++) {
                // The batch opens with a divider only when it holds fewer than 40 messages: a
                // batch of 25 starts with one, a batch of 40 does not.
                if ((i == 0) && (messages.size() < 40)) {
                    newItems.add(MessageItem.fromDivider(new DateDivider(messages.get(i).date * 1000L)));
                } else {
                    if (i > 0) {
                        Calendar oldCal = Calendar.getInstance();
                        oldCal.setTimeInMillis(messages.get(i - 1).date * 1000L);
                        Calendar newCal = Calendar.getInstance();
                        newCal.setTimeInMillis(messages.get(i).date * 1000L);
                        // A divider goes between neighbours whose day of year differs, stamped
                        // with the time of the message it precedes.
                        if (newCal.get(Calendar.DAY_OF_YEAR) != oldCal.get(Calendar.DAY_OF_YEAR)) {
                            newItems.add(MessageItem.fromDivider(new DateDivider(messages.get(i).date * 1000L)));
                        }
                    }
                }

                newItems.add(MessageItem.fromMessage(messages.get(i)));
            }

            // This boundary check against the current first item runs only when that item is a
            // message, not the top progress row or a divider. A differing day appends a divider to
            // the new items, stamped with the time of the first old message it heads.
            if (insertFirst && (items.size() > 0)) {
                switch (items.get(0).getViewType()) {
                    case 17:
                    case 19:
                    case 21:
                        VKApiMessage newMessage = messages.get(messages.size()-1);
                        VKApiMessage oldMessage = items.get(0).getMessage();
                        Calendar oldCal = Calendar.getInstance();
                        oldCal.setTimeInMillis(newMessage.date * 1000L);
                        Calendar newCal = Calendar.getInstance();
                        newCal.setTimeInMillis(oldMessage.date * 1000L);
                        if (newCal.get(Calendar.DAY_OF_YEAR) != oldCal.get(Calendar.DAY_OF_YEAR)) {
                            newItems.add(MessageItem.fromDivider(new DateDivider(oldMessage.date * 1000L)));
                        }
                        break;
                }
            }

            if (insertFirst) {
                // Prepending pushes every existing row down by newItems.size(), so pending indexes
                // shift by the same amount. With four new rows, a request at 10 moves to 14, and 4
                // is returned as the index of the first old row.
                items.addAll(0, newItems);
                shiftPendingPositions(0, newItems.size());
                position = newItems.size();
                notifyItemRangeInserted(0, newItems.size());
            } else {
                // position first holds the old size, which is the start index for the
                // notification, and then the new size, which is the return value.
                position = items.size();
                items.addAll(newItems);
                notifyItemRangeInserted(position, newItems.size());
                position = items.size();
            }

            // Dividers are passed too; requestMissingUsers reads only message rows.
            requestMissingUsers(newItems.toArray(new MessageItem[newItems.size()]));
        }

        return position;
    }

    /**
     * Appends a placeholder row for a request being sent. A day divider goes before it under the
     * same rules as addOrReplaceMessage, using the request's creation time. Returns -1 without
     * changes if the random id is already pending. Otherwise it returns the new row count, and the
     * stored position is the row's index, one less. With 10 rows and no divider needed, the row
     * lands at 10, 10 is stored and 11 is returned.
     */
    public int addPendingMessage(PendingRequest request) {
        if (pendingPositions.containsKey(request.getRandomId())) {
            return -1;
        }

        int start = items.size();
        if (items.size() == 0) {
            items.add(MessageItem.fromDivider(new DateDivider(request.getCreationTime() * 1000L)));
        } else {
            switch (items.get(items.size() - 1).getViewType()) {
                case 17:
                case 19:
                case 21:
                    VKApiMessage lastMessage = items.get(items.size() - 1).getMessage();
                    Calendar oldCal = Calendar.getInstance();
                    oldCal.setTimeInMillis(lastMessage.date * 1000L);
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(request.getCreationTime() * 1000L);
                    if (newCal.get(Calendar.DAY_OF_YEAR) != oldCal.get(Calendar.DAY_OF_YEAR)) {
                        items.add(MessageItem.fromDivider(new DateDivider(request.getCreationTime() * 1000L)));
                    }
                    break;
                case 5:
                case 6:
                case 7:
                    // no divider right after a pending request
                    break;
                default:
                    items.add(MessageItem.fromDivider(new DateDivider(request.getCreationTime() * 1000L)));
                    break;
            }
        }

        items.add(MessageItem.fromRequest(request));
        int position = items.size();
        notifyItemRangeInserted(start, position - start);
        pendingPositions.put(request.getRandomId(), position - 1);

        return position;
    }

    /**
     * Collects ids not yet in usersById from the given rows: the sender for own and incoming
     * messages, and for system rows the sender plus action_mid when positive. The set removes
     * duplicates, and the listener is called once, only when at least one id is missing. Ids are
     * not recorded as requested, so later calls ask again until cacheUsers stores them.
     */
    private void requestMissingUsers(MessageItem... addedItems) {
        Set<Integer> missingUserIds = new HashSet<>();
        for (MessageItem item : addedItems) {
            VKApiMessage message = item.getMessage();
            // Other row types match no case, so their getMessage result is never read.
            switch (item.getViewType()) {
                case 19:
                case 17:
                    if (!usersById.containsKey(message.from_id)) {
                        missingUserIds.add(message.from_id);
                    }
                    break;
                case 21:
                    if ((message.action_mid > 0) && (!usersById.containsKey(message.action_mid))) {
                        missingUserIds.add(message.action_mid);
                    }
                    if (!usersById.containsKey(message.from_id)) {
                        missingUserIds.add(message.from_id);
                    }
                    break;
            }
        }

        if ((missingUserIds.size() > 0) && (userLoadListener != null)) {
            userLoadListener.loadUsers(missingUserIds.toArray(new Integer[missingUserIds.size()]));
        }
    }

    @Deprecated
    class MessageSystemRawViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vg_body) ViewGroup vgBody;
        @BindView(R.id.tv_text) TextView tvText;

        protected MessageSystemRawViewHolder() {
            super(null);
        }
    }

    /**
     * Holder for system rows (type 21). The image view is made visible only for chat photo
     * updates, and ButterKnife fills all three fields when the holder is created.
     */
    class MessageSystemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vg_body) ViewGroup vgBody;
        @BindView(R.id.tv_text) TextView tvText;
        @BindView(R.id.iv_image) SimpleDraweeView ivImage;

        MessageSystemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }



    class MessageOtherRawViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vg_body) ViewGroup vgBody;
        @BindView(R.id.tv_time) TextView tvTime;

        protected MessageOtherRawViewHolder() {
            super(null);
        }
    }

    /**
     * Holder for incoming messages. ivImage may be null because the binding treats iv_image as
     * optional, so onBindViewHolder checks it before setting click listeners.
     */
    class MessageOtherViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vg_body) ViewGroup vgBody;
        @BindView(R.id.tv_time) TextView tvTime;
        @BindView(R.id.vg_bubble) BubbleView vgBubble;
        @BindView(R.id.iv_image) @Nullable SimpleDraweeView ivImage;

        MessageOtherViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }



    class MessageSelfRawViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vg_body) ViewGroup vgBody;
        @BindView(R.id.iv_status) TintableImageView ivStatus;
        @BindView(R.id.tv_time) TextView tvTime;

        protected MessageSelfRawViewHolder() {
            super(null);
        }
    }

    /**
     * Holder for own messages; ivStatus shows the single or double check that onBindViewHolder
     * sets.
     */
    class MessageSelfViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vg_body) ViewGroup vgBody;
        @BindView(R.id.iv_status) TintableImageView ivStatus;
        @BindView(R.id.tv_time) TextView tvTime;
        @BindView(R.id.vg_bubble) BubbleView vgBubble;

        MessageSelfViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }



    /**
     * Shared holder for all three pending request types (5, 6 and 7); ivStatus shows a clock or,
     * once highlighted, an error icon.
     */
    class RequestMessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_time) TextView tvTime;
        @BindView(R.id.iv_status) TintableImageView ivStatus;
        @BindView(R.id.vg_bubble) BubbleView vgBubble;

        RequestMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Holder for the top progress row; it binds no fields, and onBindViewHolder has no case for
     * type 256.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Returns the ids of unread rows in the half-open index range [fromIndex, toIndex). Without
     * inversed only incoming messages count, and with it only own messages; system rows count
     * either way. An index outside the list throws IndexOutOfBoundsException. Example: if rows 3
     * and 4 are unread incoming and row 5 is unread own, getUnreadIds(3, 6, false) returns the ids
     * of rows 3 and 4.
     */
    public List<Integer> getUnreadIds(int fromIndex, int toIndex, boolean inversed) {
        List<Integer> ids = new ArrayList<>();
        for (int i = fromIndex; i< toIndex; i++) {
            MessageItem item = items.get(i);
            if (((item.getViewType() == 19) && (!inversed)) || ((item.getViewType() == 17) && (inversed)) || (item.getViewType() == 21)) {
                if (!item.getMessage().read_state) {
                    ids.add(item.getMessage().id);
                }
            }
        }
        return ids;
    }

    /**
     * Wraps the varargs in a list for resolveUsers, so the result holds each cached sender once,
     * in order of first appearance.
     */
    public List<VKApiUser> getUsersFor(VKApiMessage... messages) {
        return resolveUsers(Arrays.asList(messages));
    }


    /**
     * Row callbacks. Message taps and long taps come from own and incoming rows; avatar taps come
     * only from incoming rows when showAvatars is set and the sender is cached.
     */
    public static interface MessageClickListener {
        void onMessageClick(VKApiMessage message);
        void onMessageLongClick(VKApiMessage message);
        void onAvatarClick(VKApiUser user);
    }


    /**
     * Receives the ids that requestMissingUsers finds missing from usersById; only cacheUsers adds
     * users to that cache.
     */
    public static interface UsersLoadListener {
        void loadUsers(Integer... ids);
    }


    /**
     * These setters return this so they can be chained.
     */
    public MessagesRecyclerAdapter setMessageListener(MessageClickListener listener) {
        messageListener = listener;
        return this;
    }


    public MessagesRecyclerAdapter setUserLoadListener(UsersLoadListener listener) {
        userLoadListener = listener;
        return this;
    }


    public MessagesRecyclerAdapter setAttachmentListener(AttachmentActionListener listener) {
        attachmentListener = listener;
        return this;
    }

    /**
     * Adds users not yet cached. A user whose id is already present is ignored, so newer data for
     * the same id does not replace the old entry. No rows are notified, so rows bound while a user
     * was missing stay blank or untitled until they are rebound. A null list throws
     * NullPointerException.
     */
    public void cacheUsers(List<VKApiUser> usersList) {
        for (VKApiUser user : usersList) {
            if (!usersById.containsKey(user.id)) {
                usersById.put(user.id, user);
            }
        }
    }

    /**
     * Sets the green double check. With animate, the icon shrinks to zero over 150 ms, the image
     * and tint are swapped in the end action while it is invisible, and then it grows back over
     * another 150 ms.
     */
    private static void applyReadIcon(TintableImageView ivStatus, boolean animate) {
        if (animate) {
            ivStatus.animate().withEndAction(new Runnable() {
                @Override
                public void run() {
                    ivStatus.setTintedImageResource(R.drawable.svg_done_all);
                    ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorGreen, ivStatus.getContext()));
                    ivStatus.animate().setDuration(150).scaleX(1).scaleY(1).setInterpolator(new AccelerateInterpolator()).start();
                }
            }).setDuration(150).scaleX(0).scaleY(0).setInterpolator(new AccelerateInterpolator()).start();
        } else {
            ivStatus.setTintedImageResource(R.drawable.svg_done_all);
            ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorGreen, ivStatus.getContext()));
        }
    }


    /**
     * Uses the same two-step animation as applyReadIcon but ends on the single check in the muted
     * content color.
     */
    private static void applyDoneIcon(TintableImageView ivStatus, boolean animate) {
        if (animate) {
            ivStatus.animate().withEndAction(new Runnable() {
                @Override
                public void run() {
                    ivStatus.setTintedImageResource(R.drawable.svg_done);
                    ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorContent35, ivStatus.getContext()));
                    ivStatus.animate().setDuration(150).scaleX(1).scaleY(1).setInterpolator(new AccelerateInterpolator()).start();
                }
            }).setDuration(150).scaleX(0).scaleY(0).setInterpolator(new AccelerateInterpolator()).start();
        } else {
            ivStatus.setTintedImageResource(R.drawable.svg_done);
            ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorContent35, ivStatus.getContext()));
        }
    }



    /**
     * Attachment views are created with this adapter as their listener. Each callback below is
     * passed to attachmentListener unchanged, or dropped when none is set.
     */
    @Override
    public void onAttachmentRemoved(int attachmentPosition) {
        if (attachmentListener != null) {
            attachmentListener.onAttachmentRemoved(attachmentPosition);
        }
    }

    @Override
    public void onAttachmentsSelected(int attachType, List<VKAttachments.VKApiAttachment> attachments) {
        if (attachmentListener != null) {
            attachmentListener.onAttachmentsSelected(attachType, attachments);
        }
    }

    @Override
    public void onCommunityClick(VKApiCommunity community) {
        if (attachmentListener != null) {
            attachmentListener.onCommunityClick(community);
        }
    }

    @Override
    public void onUserClick(VKApiUser user) {
        if (attachmentListener != null) {
            attachmentListener.onUserClick(user);
        }
    }

    @Override
    public void onAttachmentClick(VKAttachments.VKApiAttachment attachment) {
        if (attachmentListener != null) {
            attachmentListener.onAttachmentClick(attachment);
        }
    }

    @Override
    public void onAttachmentLongClick(VKAttachments.VKApiAttachment attachment) {
        if (attachmentListener != null) {
            attachmentListener.onAttachmentLongClick(attachment);
        }
    }


    /**
     * True when row 0 has type 256, the top progress row.
     */
    public boolean hasTopProgress() {
        return (items.size() > 0) && (items.get(0).getViewType() == 256);
    }

    /**
     * Inserts an empty row at the top unless one is already there, and shifts each pending index
     * by one so request rows can still be found.
     */
    public void showTopProgress() {
        if (!hasTopProgress()) {
            items.add(0, MessageItem.createEmpty());
            shiftPendingPositions(0, 1);
            notifyItemInserted(0);
        }
    }

    /**
     * Removes the top progress row and moves each pending index up by one; with no such row it
     * does nothing.
     */
    public void hideTopProgress() {
        if (hasTopProgress()) {
            items.remove(0);
            shiftPendingPositions(0, -1);
            notifyItemRemoved(0);
        }
    }

    /**
     * Adds delta to each stored pending index at or above from. Example: removing the row at 4
     * calls this with from 5 and delta -1, so a request at 7 moves to 6 while one at 3 stays.
     */
    private void shiftPendingPositions(int from, int delta) {
        for (Map.Entry<Integer, Integer> entry : pendingPositions.entrySet()) {
            if (entry.getValue() >= from) entry.setValue(entry.getValue() + delta);
        }
    }

    /**
     * Marks a run of unread rows as read, walking upward from the bottom. With out false, incoming
     * messages match; with out true, own messages match; system rows always match. The walk stops
     * at the first matching row already read and treats everything above it as read. Each newly
     * read row also gets setSelected(true), which makes the next bind of an own message animate
     * its status icon. Returns the topmost changed index, or -1.
     */
    public int markRead(int messageId, boolean out) {
        Logger.logInfo("----- read message_id="+messageId+" out="+out);

        int firstPosition = -1;
        int lastPosition = -1;

        for (int i = items.size()-1; i > 0; i--) {
            MessageItem item = items.get(i);
            if (((item.getViewType() == 19) && (!out)) || ((item.getViewType() == 17) && (out)) || (item.getViewType() == 21)) {
                if (item.getMessage().read_state) {
                    break;
                } else {
                    item.getMessage().read_state = true;
                    item.setSelected(true);
                    // lastPosition takes the first, lowest row found and then stays; firstPosition
                    // follows the walk upward. Example: with out true, own rows 8, 9 and 10 unread
                    // and row 7 read, last is 10 and first ends at 8, so 8 is notified with a
                    // count of 3.
                    lastPosition = firstPosition == -1 ? i : lastPosition;
                    firstPosition = i;
                }
            }
        }

        // Rows between the two ends that did not match, such as dividers, are inside the range too
        // and get rebound.
        if ((firstPosition != -1) && (lastPosition != -1)) {
            notifyItemRangeChanged(firstPosition, lastPosition - firstPosition + 1);
        }

        return firstPosition;
    }

    /**
     * Removes the first message row (own, incoming or system) with this id and returns its former
     * index, or -1. Any divider before it stays.
     */
    public int removeMessage(int messageId) {
        ListIterator<MessageItem> it = items.listIterator();
        while (it.hasNext()) {
            int position = it.nextIndex();
            MessageItem item = it.next();
            if (((item.getViewType() == 19) || (item.getViewType() == 17) || (item.getViewType() == 21)) && (item.getMessage().id == messageId)) {
                it.remove();
                // Only pending rows after the removed one need to move up one index.
                shiftPendingPositions(position + 1, -1);
                notifyItemRemoved(position);
                return position;
            }
        }
        return -1;
    }

    /**
     * Replaces the message object of the first own or incoming row with the same id and rebinds
     * that row. System rows are not matched, so for them -1 is returned, as for unknown ids.
     */
    public int updateMessage(VKApiMessage message) {
        ListIterator<MessageItem> it = items.listIterator();
        while (it.hasNext()) {
            int position = it.nextIndex();
            MessageItem item = it.next();
            if (((item.getViewType() == 19) || (item.getViewType() == 17)) && (item.getMessage().id == message.id)) {
                item.setMessage(message);
                notifyItemChanged(position);
                return position;
            }
        }
        return -1;
    }

    /**
     * Drops the pending mapping for the random id. When the stored row is a request row, it is set
     * highlighted, which onBindViewHolder draws as the red error icon. The mapping is removed even
     * when the row has another type. Once it is gone, addOrReplaceMessage can no longer replace
     * this row and appends the confirmed message instead. Returns the row index or -1.
     */
    public int markPendingSent(int requestRandomId) {
        if (pendingPositions.containsKey(requestRandomId)) {
            int position = pendingPositions.get(requestRandomId);
            pendingPositions.remove(requestRandomId);

            MessageItem pendingItem = items.get(position);
            switch (pendingItem.getViewType()) {
                case 5:
                case 6:
                case 7:
                    pendingItem.setHighlighted(true);
                    notifyItemChanged(position);
                    return position;
            }
        }
        return -1;
    }

    /**
     * Scans from the top and returns the position of the first matching unread message. Returns -1
     * when no matching unread message exists.
     */
    public int findFirstUnreadPosition(boolean inverted) {
        ListIterator<MessageItem> it = items.listIterator();
        while (it.hasNext()) {
            int position = it.nextIndex();
            MessageItem item = it.next();
            // Matching follows getUnreadIds: incoming rows unless inverted, own rows when
            // inverted, and system rows always.
            if (((item.getViewType() == 19) && (!inverted)) || ((item.getViewType() == 17) && (inverted)) || (item.getViewType() == 21)) {
                if (!item.getMessage().read_state) {
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the cached senders of the given messages, each once, in order of first appearance;
     * senders not in usersById are left out. The LinkedHashMap removes duplicates while keeping
     * that order.
     */
    public List<VKApiUser> resolveUsers(List<VKApiMessage> forMessages) {
        Map<Integer, VKApiUser> users = new LinkedHashMap<>();
        for (VKApiMessage message : forMessages) {
            if (!users.containsKey(message.from_id)) {
                if (usersById.containsKey(message.from_id)) {
                    VKApiUser user = usersById.get(message.from_id);
                    if (user != null) {
                        users.put(user.id, user);
                    }
                }
            }
        }
        return new ArrayList<>(users.values());
    }

    /**
     * Returns the ids of own and incoming rows whose showDate flag is set, which is how selection
     * is stored, listed top to bottom.
     */
    public List<Integer> getSelectedIds() {
        List<Integer> ids = new ArrayList<>();
        ListIterator<MessageItem> it = items.listIterator();
        while (it.hasNext()) {
            int position = it.nextIndex();
            MessageItem item = it.next();
            if (((item.getViewType() == 19) || (item.getViewType() == 17)) && (item.getShowDate())) {
                ids.add(item.getMessage().id);
            }
        }
        return ids;
    }

    /**
     * Uses the same selection test as getSelectedIds but returns the message objects themselves.
     */
    public List<VKApiMessage> getSelectedMessages() {
        List<VKApiMessage> selectedMessages = new ArrayList<>();
        ListIterator<MessageItem> it = items.listIterator();
        while (it.hasNext()) {
            int position = it.nextIndex();
            MessageItem item = it.next();
            if (((item.getViewType() == 19) || (item.getViewType() == 17)) && (item.getShowDate())) {
                selectedMessages.add(item.getMessage());
            }
        }
        return selectedMessages;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Flips the selection flag of the first own or incoming row with this id, moves selectedCount
     * by one in the matching direction and rebinds the row. Returns its index, or -1 with nothing
     * changed.
     */
    public int toggleSelection(int messageId) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            MessageItem item = items.get(i);
            if (((item.getViewType() == 19) || (item.getViewType() == 17)) && (item.getMessage().id == messageId)) {
                item.setShowDate(!item.getShowDate());
                position = i;
                selectedCount += item.getShowDate() ? 1 : -1;
                break;
            }
        }

        if (position != -1) {
            notifyItemChanged(position);
        }

        return position;
    }

    /**
     * Unsets the flag on every selected row and notifies each one, then resets selectedCount to 0
     * regardless of what it held.
     */
    public void clearSelection() {
        ListIterator<MessageItem> it = items.listIterator();
        while (it.hasNext()) {
            int position = it.nextIndex();
            MessageItem item = it.next();
            if (((item.getViewType() == 19) || (item.getViewType() == 17)) && (item.getShowDate())) {
                item.setShowDate(false);
                notifyItemChanged(position);
            }
        }
        selectedCount = 0;
    }

    /**
     * Gathers voice documents from own and incoming messages, top to bottom, through
     * VkMessageHelper; maxCount is only passed on to it. Scanning stops at the fifth row after the
     * last message that gave any documents.
     */
    public List<VKApiDocument> collectDocuments(int maxCount) {
        List<VKApiDocument> docs = new ArrayList<>();
        boolean foundFirst = false;
        int distance = 0;
        for (MessageItem item : items) {
            VKApiMessage message = item.getMessage();
            switch (item.getViewType()) {
                case 19:
                case 17:
                    List<VKApiDocument> messageDocs = VkMessageHelper.collectVoiceDocs(message, foundFirst, maxCount);
                    if (messageDocs.size() > 0) {
                        // Finding documents resets distance, and the increment below then sets it
                        // to 1. Each later row of any type, dividers included, adds one: 2, 3, 4,
                        // 5, and the fifth such row takes it to 6, which ends the loop. Before the
                        // first find, distance is never increased.
                        distance = foundFirst ? 0 : distance;
                        foundFirst = true;
                        docs.addAll(messageDocs);
                    }
                    break;
            }

            if (foundFirst && (++distance > 5)) {
                break;
            }
        }

        return docs;
    }

    /**
     * Counts all rows, so a list holding only dividers or the progress row is not empty.
     */
    public boolean isNotEmpty() {
        return items.size() > 0;
    }


    /**
     * Counts own, incoming and system messages only; pending requests, dividers and the progress
     * row are left out.
     */
    public int countMessages() {
        int count = 0;
        for (MessageItem item : items) {
            switch (item.getViewType()) {
                case 19:
                case 17:
                case 21:
                    count++;
            }
        }
        return count;
    }


    /**
     * Returns a row's time in milliseconds. Message and request times are stored in seconds and
     * multiplied by 1000, while divider timestamps are already in milliseconds. Out-of-range
     * positions and the progress row give -1.
     */
    long getItemTime(int itemPosition) {
        if ((itemPosition >= 0) && (itemPosition < items.size())) {
            switch (items.get(itemPosition).getViewType()) {
                case 19:
                case 17:
                case 21:
                    return items.get(itemPosition).getMessage().date * 1000L;
                case 5:
                case 6:
                case 7:
                    return items.get(itemPosition).getRequest().getCreationTime() * 1000L;
                case 32:
                    return items.get(itemPosition).getDivider().getTimestamp();
            }
        }
        return -1;
    }

    /**
     * No rows are notified here.
     */
    public void setShowAvatars(boolean showAvatars) {
        this.showAvatars = showAvatars;
    }

    /**
     * Joins first and last name and escapes HTML, so names with markup characters stay literal
     * when the templates go through Html.fromHtml.
     */
    private static String htmlUserName(VKApiUser user) {
        return TextUtils.htmlEncode(user.first_name + " " + user.last_name);
    }


    /**
     * Binds one row by its view type. Holders are recycled, so each branch sets or resets every
     * view and listener it uses. sameSender compares only the view types of this row and the one
     * above, so a bubble tail appears only on the first row of a run of the same type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        MessageItem item = items.get(position);
        MessageItem prevItem = position == 0 ? null : items.get(position - 1);
        boolean sameSender = (prevItem != null) && (item.getViewType() == prevItem.getViewType());

        switch (item.getViewType()) {
            case 19: {
                VKApiMessage message = item.getMessage();
                MessageOtherViewHolder vh = (MessageOtherViewHolder) holder;

                // The listeners capture this row's message and are replaced on every bind, so a
                // recycled holder never reports an earlier message.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageListener != null) {
                            messageListener.onMessageClick(message);
                        }
                    }
                });

                vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (messageListener != null) {
                            messageListener.onMessageLongClick(message);
                        }
                        return true;
                    }
                });

                // With avatars on, a cached sender fills the photo and title. An uncached one gets
                // both cleared, and the row stays that way until it is rebound after cacheUsers.
                if (showAvatars) {
                    final VKApiUser user = usersById.get(message.from_id);
                    if (user != null) {
                        FrescoUtils.loadUrl(vh.ivImage, user.photo_100);
                        vh.vgBubble.setTitle(user.first_name + " " + user.last_name);

                        if (vh.ivImage != null) {
                            vh.ivImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ((user != null) && (messageListener != null)) {
                                        messageListener.onAvatarClick(user);
                                    }
                                }
                            });
                        }
                    } else {
                        vh.vgBubble.setTitle(null);
                        if (vh.ivImage != null) {
                            vh.ivImage.setImageURI((Uri) null);
                            vh.ivImage.setOnClickListener(null);
                        }
                    }
                }

                vh.vgBubble
                        .setStyle(BubbleView.BubbleStyle.fromAttachments(message.attachments))
                        .setText(message.body)
                        .setShowTail(!sameSender)
                        .clearAttachments()
                        .addAttachments(AttachmentViewFactory.createViews(context, message, true, this))
                        .updateAppearance();
                vh.tvTime.setText(DateFormatter.formatTime(new Date(message.date * 1000L)));

                vh.vgBubble.setSelected(item.getShowDate());
                // Selection wins over unread: selected rows get the selection color; otherwise
                // read rows are transparent and unread ones are tinted.
                vh.vgBody.setBackgroundColor(item.getShowDate() ?
                        ThemeUtils.resolveColorAttr(R.attr.colorMessageSelectedBackground, context) :
                        (message.read_state ?
                                context.getResources().getColor(android.R.color.transparent) :
                                ThemeUtils.resolveColorAttr(R.attr.colorMessageUnreadBackground, context)));
                break;
            }
            case 17: {
                VKApiMessage message = item.getMessage();
                MessageSelfViewHolder vh = (MessageSelfViewHolder) holder;

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageListener != null) {
                            messageListener.onMessageClick(message);
                        }
                    }
                });

                vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (messageListener != null) {
                            messageListener.onMessageLongClick(message);
                        }
                        return true;
                    }
                });

                vh.vgBubble
                        .setStyle(BubbleView.BubbleStyle.fromAttachments(message.attachments))
                        .setText(message.body)
                        .setShowTail(!sameSender)
                        .clearAttachments()
                        .addAttachments(AttachmentViewFactory.createViews(context, message, true, this))
                        .updateAppearance();
                vh.tvTime.setText(DateFormatter.formatTime(new Date(message.date * 1000L)));

                vh.vgBubble.setSelected(item.getShowDate());
                vh.vgBody.setBackgroundColor(item.getShowDate() ?
                        ThemeUtils.resolveColorAttr(R.attr.colorMessageSelectedBackground, context) :
                        context.getResources().getColor(android.R.color.transparent));

                // item.getSelected, set by markRead, asks for one animated icon change; clearing
                // it here means later rebinds show the icon without animation.
                if (message.read_state) {
                    if (!item.getSelected()) {
                        applyReadIcon(vh.ivStatus, false);
                    } else {
                        applyReadIcon(vh.ivStatus, true);
                        item.setSelected(false);
                    }
                } else {
                    if (!item.getSelected()) {
                        applyDoneIcon(vh.ivStatus, false);
                    } else {
                        applyDoneIcon(vh.ivStatus, true);
                        item.setSelected(false);
                    }
                }
                break;
            }
            case 21: {
                VKApiMessage message = item.getMessage();
                MessageSystemViewHolder vh = (MessageSystemViewHolder) holder;
                // Image and text are reset first, so an early return leaves the recycled row blank
                // instead of showing an older action.
                vh.ivImage.setVisibility(View.GONE);
                vh.tvText.setText(null);

                final VKApiUser user = usersById.get(message.from_id);
                // The row stays blank until the sender is cached; requestMissingUsers has already
                // asked for this id.
                if (user == null) return;

                String action;
                // Templates are filled by replacing the @user@, @name@ and @user1@ tokens with
                // HTML-escaped values, and the result is rendered with Html.fromHtml. Unknown
                // actions leave the text empty.
                switch (ChatAction.fromName(message.action)) {
                    case CHAT_CREATE:
                        action = context.getString(R.string.dialog_action_chat_create);
                        action = action.replace("@user@", htmlUserName(user));
                        action = action.replace("@name@", TextUtils.htmlEncode(message.action_text));
                        vh.tvText.setText(Html.fromHtml(action));
                        break;
                    case CHAT_TITLE_UPDATE:
                        action = context.getString(R.string.dialog_action_chat_title_update);
                        action = action.replace("@user@", htmlUserName(user));
                        action = action.replace("@name@", TextUtils.htmlEncode(message.action_text));
                        vh.tvText.setText(Html.fromHtml(action));
                        break;
                    case CHAT_INVITE_USER:
                        // A positive action_mid names a member. When the sender is also the
                        // target, the self template is used; otherwise the target must be cached
                        // or the row stays blank. Without a member, action_email fills @user1@.
                        if (message.action_mid > 0) {
                            if (user.id == message.action_mid) {
                                action = vh.itemView.getContext().getString(R.string.dialog_action_chat_invite_user_self);
                                action = action.replace("@user@", htmlUserName(user));
                                vh.tvText.setText(Html.fromHtml(action));
                            } else {
                                VKApiUser user1 = usersById.get(message.action_mid);
                                if (user1 != null) {
                                    action = vh.itemView.getContext().getString(R.string.dialog_action_chat_invite_user);
                                    action = action.replace("@user@", htmlUserName(user));
                                    action = action.replace("@user1@", htmlUserName(user1));
                                    vh.tvText.setText(Html.fromHtml(action));
                                } else {
                                    return;
                                }
                            }
                        } else {
                            action = vh.itemView.getContext().getString(R.string.dialog_action_chat_invite_user);
                            action = action.replace("@user@", htmlUserName(user));
                            action = action.replace("@user1@", TextUtils.htmlEncode(message.action_email));
                            vh.tvText.setText(Html.fromHtml(action));
                        }
                        break;
                    case CHAT_KICK_USER:
                        // Uses the same member, self and email rules as the invite case, with the
                        // kick templates.
                        if (message.action_mid > 0) {
                            if (user.id == message.action_mid) {
                                action = vh.itemView.getContext().getString(R.string.dialog_action_chat_kick_user_self);
                                action = action.replace("@user@", htmlUserName(user));
                                vh.tvText.setText(Html.fromHtml(action));
                            } else {
                                VKApiUser user1 = usersById.get(message.action_mid);
                                if (user1 != null) {
                                    action = vh.itemView.getContext().getString(R.string.dialog_action_chat_kick_user);
                                    action = action.replace("@user@", htmlUserName(user));
                                    action = action.replace("@user1@", htmlUserName(user1));
                                    vh.tvText.setText(Html.fromHtml(action));
                                } else {
                                    return;
                                }
                            }
                        } else {
                            action = vh.itemView.getContext().getString(R.string.dialog_action_chat_kick_user);
                            action = action.replace("@user@", htmlUserName(user));
                            action = action.replace("@user1@", TextUtils.htmlEncode(message.action_email));
                            vh.tvText.setText(Html.fromHtml(action));
                        }
                        break;
                    case CHAT_PHOTO_REMOVE:
                        action = context.getString(R.string.dialog_action_chat_photo_remove);
                        action = action.replace("@user@", htmlUserName(user));
                        vh.tvText.setText(Html.fromHtml(action));
                        break;
                    case CHAT_PHOTO_UPDATE:
                        action = context.getString(R.string.dialog_action_chat_photo_update);
                        action = action.replace("@user@", htmlUserName(user));
                        vh.tvText.setText(Html.fromHtml(action));

                        // Shows the new chat photo only when the first attachment is a VKApiPhoto.
                        if ((message.attachments.size() > 0) && (message.attachments.get(0) instanceof VKApiPhoto)) {
                            VKApiPhoto photo = (VKApiPhoto) message.attachments.get(0);
                            vh.ivImage.setVisibility(View.VISIBLE);
                            FrescoUtils.loadUrl(vh.ivImage, photo.photo_604);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            // Divider timestamps are already in milliseconds, so they are used without scaling.
            case 32: {
                DateDivider divider = item.getDivider();
                DividerViewHolder vh = (DividerViewHolder) holder;
                vh.tvText.setText(DateFormatter.formatSmartDate(context, new Date(divider.getTimestamp())));
                break;
            }
            case 5: {
                MessageRequest request = (MessageRequest) item.getRequest();
                RequestMessageViewHolder vh = (RequestMessageViewHolder) holder;

                // The uploading placeholder is added only for requests with attachments or
                // forwarded messages.
                vh.vgBubble
                        .setStyle(BubbleView.BubbleStyle.DEFAULT)
                        .setText(request.getText())
                        .setShowTail(!sameSender)
                        .clearAttachments()
                        .addAttachments(new View[]{request.hasAttachments() || request.hasForwardMessages() ? new AttachmentIsUploadingView(context) : null})
                        .updateAppearance();

                // The highlighted flag, set by markPendingSent, shows the red error icon;
                // otherwise the row shows a clock in the muted color.
                if (item.getHighlighted()) {
                    vh.ivStatus.setTintedImageResource(R.drawable.svg_error);
                    vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorRed, context));
                } else {
                    vh.ivStatus.setTintedImageResource(R.drawable.svg_time);
                    vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorContent35, context));
                }
                vh.tvTime.setText(DateFormatter.formatTime(new Date(request.getCreationTime() * 1000L)));
                break;
            }
            case 6: {
                StickerRequest request = (StickerRequest) item.getRequest();
                RequestMessageViewHolder vh = (RequestMessageViewHolder) holder;

                // Sticker requests have no text and always show the uploading placeholder.
                vh.vgBubble
                        .setStyle(BubbleView.BubbleStyle.DEFAULT)
                        .setText(null)
                        .setShowTail(!sameSender)
                        .clearAttachments()
                        .addAttachments(new View[]{new AttachmentIsUploadingView(context)})
                        .updateAppearance();

                if (item.getHighlighted()) {
                    vh.ivStatus.setTintedImageResource(R.drawable.svg_error);
                    vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorRed, context));
                } else {
                    vh.ivStatus.setTintedImageResource(R.drawable.svg_time);
                    vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorContent35, context));
                }
                vh.tvTime.setText(DateFormatter.formatTime(new Date(request.getCreationTime() * 1000L)));
                break;
            }
            case 7: {
                AudioMessageRequest request = (AudioMessageRequest) item.getRequest();
                RequestMessageViewHolder vh = (RequestMessageViewHolder) holder;

                // Voice requests are drawn like sticker requests; only the cast type differs.
                vh.vgBubble
                        .setStyle(BubbleView.BubbleStyle.DEFAULT)
                        .setText(null)
                        .setShowTail(!sameSender)
                        .clearAttachments()
                        .addAttachments(new View[]{new AttachmentIsUploadingView(context)})
                        .updateAppearance();

                if (item.getHighlighted()) {
                    vh.ivStatus.setTintedImageResource(R.drawable.svg_error);
                    vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorRed, context));
                } else {
                    vh.ivStatus.setTintedImageResource(R.drawable.svg_time);
                    vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorContent35, context));
                }
                vh.tvTime.setText(DateFormatter.formatTime(new Date(request.getCreationTime() * 1000L)));
                break;
            }
        }
    }


    /**
     * Inflates the layout for a view type. Incoming rows take the layout with or without an icon
     * according to showAvatars at this moment, and the three request types share one layout.
     * Unknown types return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 19: return new MessageOtherViewHolder(inflater.inflate(showAvatars ? R.layout.recycler_message_other_with_icon : R.layout.recycler_message_other, parent, false));
            case 17: return new MessageSelfViewHolder(inflater.inflate(R.layout.recycler_message_self, parent, false));
            case 21: return new MessageSystemViewHolder(inflater.inflate(R.layout.recycler_message_system, parent, false));
            case 32: return new DividerViewHolder(inflater.inflate(R.layout.recycler_message_divider, parent, false));
            case 5:
            case 6:
            case 7: return new RequestMessageViewHolder(inflater.inflate(R.layout.recycler_message_request_message, parent, false));
            case 256: return new ProgressViewHolder(inflater.inflate(R.layout.recycler_list_progress_messages, parent, false));
            default: return null;
        }
    }



    /**
     * Holds the row list for a Parcel. It is written as an array and read back with MessageItem's
     * class loader, so MessageItem must be writable into a Parcel.
     */
    private static class SavedState implements Parcelable {

        private List<MessageItem> messages;

        SavedState(Parcel in) {
            messages = in.readArrayList(MessageItem.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeArray(messages.toArray());
        }

        /**
         * Parcelable requires this static CREATOR to rebuild SavedState objects and arrays from a
         * Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
