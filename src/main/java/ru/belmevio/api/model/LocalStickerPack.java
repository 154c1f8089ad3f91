/*
 * Wraps a StickerPack with local state: a state code, a selected flag, and times in milliseconds
 * for when it was added and last updated. A new wrapper starts with state 0, not selected, and
 * both times set to the current time. The whole object, including the nested pack, travels through
 * a Parcel. The write order in writeToParcel and the read order in the Parcel constructor must
 * stay the same.
 */
package ru.belmevio.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalStickerPack implements Parcelable {

    private StickerPack stickerPack;
    private int state;
    private boolean selected;
    private long addedTime;
    private long updatedTime;

    protected LocalStickerPack(Parcel in) {
        // The nested pack is read with StickerPack's class loader, matching the writeParcelable
        // call in writeToParcel.
        stickerPack = in.readParcelable(StickerPack.class.getClassLoader());
        state = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        selected = in.readByte() != 0;
        addedTime = in.readLong();
        updatedTime = in.readLong();
    }

    public LocalStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
        state = 0;
        selected = false;
        // Both times come from separate calls to System.currentTimeMillis, so they can differ by a
        // millisecond.
        addedTime = System.currentTimeMillis();
        updatedTime = System.currentTimeMillis();
    }

    public static final Creator<LocalStickerPack> CREATOR = new Creator<LocalStickerPack>() {
        @Override
        public LocalStickerPack createFromParcel(Parcel in) {
            return new LocalStickerPack(in);
        }

        @Override
        public LocalStickerPack[] newArray(int size) {
            return new LocalStickerPack[size];
        }
    };

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getState() {
        return state;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getAddedTime() {
        return addedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: pack, state, selected, added time, updated time.
        dest.writeParcelable(stickerPack, flags);
        dest.writeInt(state);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(addedTime);
        dest.writeLong(updatedTime);
    }
}
