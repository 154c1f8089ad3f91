/*
 * Wraps one row of the message list as a Parcelable adapter item. viewType decides which payload
 * is set: a VK message for outgoing, incoming and system rows, a pending request for the three
 * request kinds, or a DateDivider. Highlight, show-date and selection flags sit alongside the
 * payload. The static factories set viewType and the matching payload together. writeToParcel and
 * the Parcel constructor switch on the same viewType, so only that payload is written and read,
 * followed by the three flag bytes.
 */
package ru.belmevio.adapter.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.sdk.api.model.VKApiMessage;

import ru.belmevio.adapter.AdapterItem;
import ru.belmevio.service.messaging.AudioMessageRequest;
import ru.belmevio.service.messaging.MessageRequest;
import ru.belmevio.service.messaging.PendingRequest;
import ru.belmevio.service.messaging.StickerRequest;

public class MessageItem extends AdapterItem implements Parcelable {
    private VKApiMessage message;
    private PendingRequest request;
    private DateDivider divider;
    private boolean highlighted = false;
    private boolean showDate = false;
    private boolean selected = false;

    public static Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel source) {
            return new MessageItem(source);
        }

        @Override
        public MessageItem[] newArray(int size) {
            return new MessageItem[size];
        }
    };

    public MessageItem() {
    }

    /**
     * Reads in the same order writeToParcel writes: viewType, then at most one payload chosen by
     * it, then the flags. Any other viewType, such as the 256 from createEmpty, reads no payload,
     * and each request subtype is read with its own class loader.
     */
    public MessageItem(Parcel in) {
        viewType = in.readInt();
        switch (viewType) {
            case 17: // outgoing message
            case 19: // incoming message
            case 21: // system message
                message = in.readParcelable(VKApiMessage.class.getClassLoader());
                break;
            case 5: // pending text request
                request = in.readParcelable(MessageRequest.class.getClassLoader());
                break;
            case 6: // pending sticker request
                request = in.readParcelable(StickerRequest.class.getClassLoader());
                break;
            case 7: // pending audio message request
                request = in.readParcelable(AudioMessageRequest.class.getClassLoader());
                break;
            case 32: // date divider
                divider = in.readParcelable(DateDivider.class.getClassLoader());
                break;
        }
        highlighted = in.readByte() != 0;
        showDate = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    static MessageItem fromMessage(VKApiMessage message) {
        MessageItem item = new MessageItem();
        // System takes precedence over direction: a system message is 21 whatever its out flag;
        // otherwise out true gives 17 and false gives 19.
        item.viewType = message.isSystem() ? 21 :
                message.out ? 17 : 19;
        item.message = message;
        return item;
    }

    static MessageItem fromDivider(DateDivider divider) {
        MessageItem item = new MessageItem();
        item.viewType = 32;
        item.divider = divider;
        return item;
    }

    static MessageItem fromRequest(PendingRequest request) {
        MessageItem item = new MessageItem();
        // A null request or one of any other subtype matches no branch, so viewType and request
        // are left unset.
        if (request instanceof MessageRequest) {
            item.viewType = 5;
            item.request = (MessageRequest) request;
        } else if (request instanceof StickerRequest) {
            item.viewType = 6;
            item.request = (StickerRequest) request;
        } else if (request instanceof AudioMessageRequest) {
            item.viewType = 7;
            item.request = (AudioMessageRequest) request;
        }
        return item;
    }

    static MessageItem createEmpty() {
        MessageItem item = new MessageItem();
        // Type 256 carries no payload, so parcelling it writes only the type and the flags.
        item.viewType = 256;
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.viewType);
        switch (viewType) {
            case 17:
            case 19:
            case 21:
                dest.writeParcelable(message, flags);
                break;
            case 5:
                // Relies on fromRequest having paired type 5 with a MessageRequest; a mismatched
                // item would make this cast throw ClassCastException.
                dest.writeParcelable((MessageRequest) request, flags);
                break;
            case 6:
                dest.writeParcelable((StickerRequest) request, flags);
                break;
            case 7:
                dest.writeParcelable((AudioMessageRequest) request, flags);
                break;
            case 32:
                dest.writeParcelable(this.divider, flags);
                break;
        }
        // Each flag is one byte, 1 for true and 0 for false, and is read back with != 0.
        dest.writeByte(this.highlighted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    /**
     * viewType is not recomputed here and keeps the value chosen when the item was created.
     */
    public void setMessage(VKApiMessage message) {
        this.message = message;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public PendingRequest getRequest() {
        return request;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public VKApiMessage getMessage() {
        return message;
    }

    public DateDivider getDivider() {
        return divider;
    }

    public boolean getShowDate() {
        return showDate;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public boolean getSelected() {
        return selected;
    }
}
