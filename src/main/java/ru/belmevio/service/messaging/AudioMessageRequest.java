/*
 * Carries one audio-message file waiting for upload, with type code 3, which MessagingService uses
 * to pick the upload path. The parcel holds the type, peer and random ids, then the serialized
 * file. Retry count and progress flag are not written, so a rebuilt request starts with the
 * PendingRequest defaults.
 */
package ru.belmevio.service.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class AudioMessageRequest extends PendingRequest implements Parcelable {
    private final File file;

    public AudioMessageRequest(int peerId, int randomId, File messageFile) {
        super(3, peerId, randomId);
        this.file = messageFile;
    }

    public File getFile() {
        return file;
    }

    public AudioMessageRequest(Parcel in) {
        // Java evaluates the three reads left to right, matching the order in which writeToParcel
        // writes type, peerId and randomId.
        super(in.readInt(), in.readInt(), in.readInt());
        file = (File) in.readSerializable();
    }

    public static final Creator<AudioMessageRequest> CREATOR = new Creator<AudioMessageRequest>() {
        @Override
        public AudioMessageRequest createFromParcel(Parcel in) {
            return new AudioMessageRequest(in);
        }

        @Override
        public AudioMessageRequest[] newArray(int size) {
            return new AudioMessageRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AUDIO_MESSAGE" + super.toString() + " file [" + file.getAbsolutePath() + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeInt(peerId);
        parcel.writeInt(randomId);
        parcel.writeSerializable(file);
    }
}
