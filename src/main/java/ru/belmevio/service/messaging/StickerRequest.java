/*
 * Carries one sticker image waiting for upload as graffiti, with type code 2, so MessagingService
 * picks the upload path and then sends the resulting document as an attachment. The parcel holds
 * the type, peer and random ids, then the serialized file; retry state is not written.
 */
package ru.belmevio.service.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class StickerRequest extends PendingRequest implements Parcelable {
    private final File file;

    public StickerRequest(int peerId, int randomId, File stickerFile) {
        super(2, peerId, randomId);
        this.file = stickerFile;
    }

    public File getFile() {
        return file;
    }

    public StickerRequest(Parcel in) {
        // Left-to-right argument evaluation reads the ints in the order writeToParcel wrote them.
        super(in.readInt(), in.readInt(), in.readInt());
        file = (File) in.readSerializable();
    }

    public static final Creator<StickerRequest> CREATOR = new Creator<StickerRequest>() {
        @Override
        public StickerRequest createFromParcel(Parcel in) {
            return new StickerRequest(in);
        }

        @Override
        public StickerRequest[] newArray(int size) {
            return new StickerRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "STICKER" + super.toString() + " file [" + file.getAbsolutePath() + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeInt(peerId);
        parcel.writeInt(randomId);
        parcel.writeSerializable(file);
    }
}
