/*
 * Describes a text message waiting to be sent, with type code 1, optional attachment strings and
 * forwarded message ids. MessagingService builds it from intents or after an upload finishes, and
 * reads it through the getters when calling VkApi. It checks notifyOnComplete to decide whether to
 * cancel the message notification once the request succeeds or gives up. Only the ids, text, both
 * lists and the flag travel through a Parcel.
 */
package ru.belmevio.service.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MessageRequest extends PendingRequest implements Parcelable {
    private final String text;
    private final List<String> attachments;
    private final List<Integer> forwardMessages;
    private final boolean notifyOnComplete;

    public MessageRequest(int peerId, int randomId, String text, List<String> attachments, List<Integer> forwardMessages, boolean notifyOnComplete) {
        super(1, peerId, randomId);
        this.text = text;
        // Null lists become empty ones, so toString and writeToParcel can call size and toArray
        // without null checks; the service passes null for replies and for messages built after
        // uploads.
        this.attachments = attachments == null ? new ArrayList<>() : attachments;
        this.forwardMessages = forwardMessages == null ? new ArrayList<>() : forwardMessages;
        this.notifyOnComplete = notifyOnComplete;
    }

    public MessageRequest(Parcel in) {
        // Reads type, peerId and randomId in the left-to-right order writeToParcel wrote them; the
        // reads that follow must keep the same order as the writes below.
        super(in.readInt(), in.readInt(), in.readInt());
        text = in.readString();
        attachments = in.readArrayList(String.class.getClassLoader());
        forwardMessages = in.readArrayList(Integer.class.getClassLoader());
        notifyOnComplete = in.readByte() != 0;
    }

    public String getText() {
        return text;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public boolean hasAttachments() {
        return attachments != null && attachments.size() > 0;
    }

    public List<Integer> getForwardMessages() {
        return forwardMessages;
    }

    public static final Creator<MessageRequest> CREATOR = new Creator<MessageRequest>() {
        @Override
        public MessageRequest createFromParcel(Parcel in) {
            return new MessageRequest(in);
        }

        @Override
        public MessageRequest[] newArray(int size) {
            return new MessageRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean hasForwardMessages() {
        return forwardMessages != null && forwardMessages.size() > 0;
    }

    public boolean isNotifyOnComplete() {
        return notifyOnComplete;
    }

    @Override
    public String toString() {
        return "MESSAGE" + super.toString() +
                " text [" + text + "]" +
                " attachments [" + attachments.size() + "]" +
                " fwd_messages [" + forwardMessages.size() + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeInt(peerId);
        parcel.writeInt(randomId);
        parcel.writeString(text);
        parcel.writeArray(attachments.toArray());
        parcel.writeArray(forwardMessages.toArray());
        // Stored as one byte, 1 for true, and read back by comparing with zero.
        parcel.writeByte((byte) (notifyOnComplete ? 1 : 0));
    }
}
