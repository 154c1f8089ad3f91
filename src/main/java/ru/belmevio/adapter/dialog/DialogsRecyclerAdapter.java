package ru.belmevio.adapter.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.attachment.MessageType;
import ru.belmevio.attachment.PlatformType;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.model.longpoll.LongpollUserStatus;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.OnlineView;
import ru.belmevio.view.TintableImageView;

/**
 * Dialog list. Service rows stay on top: HEADER rows (a notification with its action as text, or
 * the cloud row with no text) and the SEPARATOR row that says spy mode is on. Dialog rows follow,
 * newest first, and the LOADING row goes last while a page loads.
 */
public class DialogsRecyclerAdapter extends EmptyAwareAdapter<DialogItem> {

    /**
     * VK repeats the typing event about every 5 s while the user types, so the indicator goes
     * away when no new event comes within that time.
     */
    private static final long TYPING_TIMEOUT_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> typingPeers = new SparseArray<>();
    private SparseArray<StateBag> peerSettings = new SparseArray<>();

    private DialogClickListener dialogClickListener;
    private NotificationListener notificationListener;

    public void setDialogClickListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    public DialogsRecyclerAdapter setListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
        return this;
    }

    public void setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
    }

    /**
     * Chats are addressed by 2000000000 + chat id, users and communities by the peer id of the
     * last message, as RealmDialog stores them.
     */
    private static int peerIdOf(VKApiDialog dialog) {
        return dialog.isChat() ? VkMessageHelper.toChatPeerId(dialog.chat_id) : dialog.message.user_id;
    }

    private static boolean isDialog(DialogItem item) {
        return item.getViewType() >= 1 && item.getViewType() <= 3;
    }

    /**
     * Position of the row of that peer, or -1.
     */
    public int findDialogPosition(int peerId) {
        for (int i = 0; i < items.size(); i++) {
            DialogItem item = items.get(i);
            if (isDialog(item) && peerIdOf(item.getDialog()) == peerId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position right after the service rows, where the newest dialog goes.
     */
    private int firstDialogPosition() {
        int position = 0;
        while (position < items.size() && (items.get(position).getViewType() == DialogItem.HEADER
                || items.get(position).getViewType() == DialogItem.SEPARATOR)) {
            position++;
        }
        return position;
    }

    /**
     * Puts a dialog with a new message on top. A dialog of an unknown kind is ignored. A peer that
     * already has a row, as when lookups for several messages of one new peer finish in any order,
     * gets the message and its unread there; the row keeps the newest message.
     */
    public void addDialog(VKApiDialog dialog) {
        DialogItem item = DialogItem.forDialog(dialog);
        if (item == null) return;
        int position = findDialogPosition(peerIdOf(dialog));
        if (position != -1) {
            VKApiDialog shown = items.get(position).getDialog();
            if (shown.message.id < dialog.message.id) {
                updateDialogMessage(position, dialog.message);
            } else {
                shown.unread += dialog.unread;
                notifyItemChanged(position);
            }
            return;
        }
        position = firstDialogPosition();
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Appends a page of dialogs, before the loading row if it is shown. Dialogs of an unknown kind
     * are skipped.
     */
    public void addDialogs(List<VKApiDialog> dialogs) {
        if (dialogs == null) throw new IllegalArgumentException("Dialogs cannot be null");
        List<DialogItem> newItems = new ArrayList<>();
        for (VKApiDialog dialog : dialogs) {
            DialogItem item = DialogItem.forDialog(dialog);
            if (item != null) newItems.add(item);
        }
        int position = items.size();
        if (position > 0 && items.get(position - 1).getViewType() == DialogItem.LOADING) {
            position--;
        }
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
        if (position > 0 && !newItems.isEmpty()) notifyItemChanged(position - 1);
    }

    /**
     * Gives the dialog at position its new last message and moves it on top. An incoming message
     * adds one unread. A chat message without a title keeps the chat's title. Returns the new
     * position, or -1 when position holds no dialog.
     */
    public int updateDialogMessage(int position, VKApiMessage message) {
        if (position < 0 || position >= items.size() || !isDialog(items.get(position))) return -1;

        DialogItem item = items.get(position);
        VKApiDialog dialog = item.getDialog();
        if (dialog.isChat() && TextUtils.isEmpty(message.title)) {
            message.title = dialog.message.title;
        }
        dialog.message = message;
        if (!message.out) dialog.unread++;
        stopTyping(peerIdOf(dialog));

        int newPosition = firstDialogPosition();
        if (newPosition != position) {
            items.remove(position);
            items.add(newPosition, item);
            notifyItemMoved(position, newPosition);
        }
        notifyItemChanged(newPosition);
        return newPosition;
    }

    public DialogItem getDialogItem(int position) {
        return items.get(position);
    }

    public void removeDialog(int peerId) {
        int position = findDialogPosition(peerId);
        if (position == -1) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The user has read the incoming messages of that dialog.
     */
    public void markDialogRead(int position) {
        VKApiDialog dialog = items.get(position).getDialog();
        dialog.unread = 0;
        if (!dialog.message.out) {
            dialog.message.read_state = true;
        }
        notifyItemChanged(position);
    }

    /**
     * The peer has read the user's messages of that dialog.
     */
    public void markOutgoingRead(int position) {
        VKApiDialog dialog = items.get(position).getDialog();
        if (dialog.message.out) {
            dialog.message.read_state = true;
        }
        notifyItemChanged(position);
    }

    /**
     * Shows "typing" instead of the last message until TYPING_TIMEOUT_MS passes without another
     * call for that peer.
     */
    public void showTypingIndicator(final int peerId) {
        Runnable previous = typingPeers.get(peerId);
        if (previous != null) handler.removeCallbacks(previous);

        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                stopTyping(peerId);
            }
        };
        typingPeers.put(peerId, timeout);
        handler.postDelayed(timeout, TYPING_TIMEOUT_MS);

        int position = findDialogPosition(peerId);
        if (position != -1) notifyItemChanged(position);
    }

    private void stopTyping(int peerId) {
        Runnable timeout = typingPeers.get(peerId);
        if (timeout == null) return;
        handler.removeCallbacks(timeout);
        typingPeers.remove(peerId);

        int position = findDialogPosition(peerId);
        if (position != -1) notifyItemChanged(position);
    }

    /**
     * Updates the user of each one-to-one dialog with that user.
     */
    public void updateUserOnline(LongpollUserStatus status) {
        ListIterator<DialogItem> it = items.listIterator();
        while (it.hasNext()) {
            int position = it.nextIndex();
            DialogItem item = it.next();
            if (item.getViewType() != 1 || item.getDialog().user == null) continue;
            if (item.getDialog().user.id == status.getUserId()) {
                item.getDialog().user.online = status.isOnline();
                item.getDialog().user.last_platform = status.getPlatform();
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Number of dialog rows, the offset of the next page.
     */
    public int countDialogs() {
        int count = 0;
        for (DialogItem item : items) {
            if (isDialog(item)) count++;
        }
        return count;
    }

    /**
     * Appends the loading row unless one is shown.
     */
    public void addProgressItem() {
        if (indexOfType(DialogItem.LOADING) != -1) return;
        items.add(DialogItem.forLoading());
        notifyItemInserted(items.size() - 1);
    }

    public void removeProgressItem() {
        removeType(DialogItem.LOADING);
    }

    /**
     * The "saved messages" row on top, which opens the user's own dialog.
     */
    public void addCloudItem() {
        items.add(0, DialogItem.forHeader(null));
        notifyItemInserted(0);
    }

    /**
     * A notification row on top; a tap passes the action to the NotificationListener. Only one is
     * shown.
     */
    public void addNotificationItem(String action) {
        removeNotificationItem();
        items.add(0, DialogItem.forHeader(action));
        notifyItemInserted(0);
    }

    public void removeNotificationItem() {
        ListIterator<DialogItem> it = items.listIterator();
        while (it.hasNext()) {
            int position = it.nextIndex();
            DialogItem item = it.next();
            if (item.getViewType() == DialogItem.HEADER && item.getText() != null) {
                it.remove();
                notifyItemRemoved(position);
                return;
            }
        }
    }

    /**
     * The spy mode row, placed after the header rows. Only one is shown.
     */
    public void addSpyModeItem() {
        if (indexOfType(DialogItem.SEPARATOR) != -1) return;
        int position = 0;
        while (position < items.size() && items.get(position).getViewType() == DialogItem.HEADER) {
            position++;
        }
        items.add(position, DialogItem.forSeparator());
        notifyItemInserted(position);
    }

    public void removeSpyModeItem() {
        removeType(DialogItem.SEPARATOR);
    }

    /**
     * Settings of one peer, keyed by the bag's id (the peer id). Rows are redrawn by the caller.
     */
    public void putPeerSettings(StateBag bag) {
        peerSettings.put(bag.getId(), bag);
    }

    public void setPeerSettings(SparseArray<StateBag> settings) {
        peerSettings = settings == null ? new SparseArray<StateBag>() : settings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
            case 2:
            case 3:
                return new DialogViewHolder(inflater.inflate(R.layout.recycler_dialog, parent, false));
            case DialogItem.HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.recycler_dialog_header, parent, false));
            case DialogItem.SEPARATOR:
                return new PlainViewHolder(inflater.inflate(R.layout.recycler_dialog_spy_mode, parent, false));
            case DialogItem.LOADING:
                return new PlainViewHolder(inflater.inflate(R.layout.recycler_list_progress_messages, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DialogItem item = items.get(position);
        switch (item.getViewType()) {
            case 1:
            case 2:
            case 3:
                bindDialog((DialogViewHolder) holder, item, position);
                break;
            case DialogItem.HEADER:
                bindHeader((HeaderViewHolder) holder, item);
                break;
        }
    }

    private void bindHeader(HeaderViewHolder vh, final DialogItem item) {
        if (item.getText() == null) {
            vh.tvTitle.setText(R.string.bottom_cloud);
            vh.tvDescription.setVisibility(View.GONE);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogClickListener != null) dialogClickListener.onCloudClick();
                }
            });
        } else {
            // "themes" is the only notification the list shows: the hint about the dark theme.
            vh.tvTitle.setText(R.string.theme_dark);
            vh.tvDescription.setVisibility(View.VISIBLE);
            vh.tvDescription.setText(R.string.dialogs_notification_themes);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notificationListener != null) notificationListener.onNotificationAction(item.getText());
                }
            });
        }
    }

    private void bindDialog(DialogViewHolder vh, DialogItem item, int position) {
        final Context context = vh.itemView.getContext();
        final VKApiDialog dialog = item.getDialog();
        final VKApiMessage message = dialog.message;

        vh.vgOnline.setVisibility(View.GONE);
        switch (item.getViewType()) {
            case 1:
                if (dialog.user != null) {
                    vh.tvTitle.setText(dialog.user.first_name + " " + dialog.user.last_name);
                    FrescoUtils.loadUrl(vh.ivImage, dialog.user.photo_100);
                    vh.vgOnline.setVisibility(dialog.user.online ? View.VISIBLE : View.GONE);
                    vh.vgOnline.setOnline(PlatformType.fromCode(dialog.user.last_platform).isMobile() ? OnlineView.OnlineMode.MOBILE : OnlineView.OnlineMode.BROWSER);
                } else {
                    vh.tvTitle.setText(message.title);
                    FrescoUtils.resetView(vh.ivImage);
                }
                break;
            case 2:
                vh.tvTitle.setText(message.title);
                // A chat without a photo gets the chat placeholder.
                if (!TextUtils.isEmpty(dialog.photo_100))
                    FrescoUtils.loadUrl(vh.ivImage, dialog.photo_100);
                else
                    FrescoUtils.loadResourceWithPlaceholder(vh.ivImage, R.drawable.chat);
                break;
            case 3:
                if (dialog.community != null) {
                    vh.tvTitle.setText(dialog.community.name);
                    FrescoUtils.loadUrl(vh.ivImage, dialog.community.photo_100);
                } else {
                    vh.tvTitle.setText(message.title);
                    FrescoUtils.resetView(vh.ivImage);
                }
                break;
        }

        final int peerId = peerIdOf(dialog);
        vh.tvText.setText(typingPeers.get(peerId) != null
                ? MessageType.typingIndicator(context)
                : MessageType.buildStyledPreview(context, message));

        // Today's messages show the time, older ones the date.
        Date date = new Date(message.date * 1000L);
        vh.tvTime.setText(DateFormatter.isToday(date.getTime())
                ? DateFormatter.formatTime(date)
                : DateFormatter.formatSmartDate(context, date));

        StateBag settings = peerSettings.get(peerId);
        vh.ivMute.setVisibility(settings != null && !settings.getBoolean("notifications_enabled", true) ? View.VISIBLE : View.GONE);
        vh.ivSpy.setVisibility(settings != null && settings.getBoolean("spy_mode_enabled", false) ? View.VISIBLE : View.GONE);

        // Incoming unread messages show their count; the user's own last message shows whether
        // the peer has read it.
        if (message.out) {
            vh.tvUnread.setVisibility(View.GONE);
            vh.ivStatus.setVisibility(View.VISIBLE);
            if (message.read_state) {
                vh.ivStatus.setTintedImageResource(R.drawable.svg_done_all);
                vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorGreen, context));
            } else {
                vh.ivStatus.setTintedImageResource(R.drawable.svg_done);
                vh.ivStatus.setTint(ThemeUtils.resolveColorAttr(R.attr.colorContent35, context));
            }
        } else {
            vh.ivStatus.setVisibility(View.GONE);
            vh.tvUnread.setVisibility(dialog.unread > 0 ? View.VISIBLE : View.GONE);
            vh.tvUnread.setText(String.valueOf(dialog.unread));
        }

        vh.vUnderline.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // The listener is read at click time, so a listener set after binding still gets clicks.
        final int viewType = item.getViewType();
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener == null) return;
                switch (viewType) {
                    case 1:
                        dialogClickListener.onDialogClick(dialog);
                        break;
                    case 2:
                        dialogClickListener.onChatClick(dialog);
                        break;
                    case 3:
                        dialogClickListener.onGroupClick(dialog);
                        break;
                }
            }
        });
    }

    class DialogViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image) SimpleDraweeView ivImage;
        @BindView(R.id.vg_online) OnlineView vgOnline;
        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.iv_mute) ImageView ivMute;
        @BindView(R.id.iv_spy) ImageView ivSpy;
        @BindView(R.id.tv_time) TextView tvTime;
        @BindView(R.id.tv_text) TextView tvText;
        @BindView(R.id.iv_status) TintableImageView ivStatus;
        @BindView(R.id.tv_unread) TextView tvUnread;
        @BindView(R.id.v_underline) View vUnderline;

        DialogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.tv_description) TextView tvDescription;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class PlainViewHolder extends RecyclerView.ViewHolder {
        PlainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface DialogClickListener {
        void onDialogClick(VKApiDialog dialog);

        void onChatClick(VKApiDialog dialog);

        void onGroupClick(VKApiDialog dialog);

        void onCloudClick();
    }

    public interface NotificationListener {
        void onNotificationAction(String action);
    }
}
