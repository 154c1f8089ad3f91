/*
 * Carries one timestamp through a Parcel so a date-divider row can be parcelled and rebuilt;
 * writeToParcel writes that single long and the Parcel constructor reads it back, so the two must
 * stay in step.
 */
package ru.belmevio.adapter.message;

import android.os.Parcel;
import android.os.Parcelable;

public class DateDivider implements Parcelable {
    private long timestamp;

    /**
     * The Parcelable machinery calls CREATOR to rebuild instances, and it delegates to the Parcel
     * constructor.
     */
    public static Creator<DateDivider> CREATOR = new Creator<DateDivider>() {
        public DateDivider createFromParcel(Parcel source) {
            return new DateDivider(source);
        }

        public DateDivider[] newArray(int size) {
            return new DateDivider[size];
        }
    };

    public DateDivider(long timestamp) {
        this.timestamp = timestamp;
    }

    public DateDivider(Parcel in) {
        this.timestamp = in.readLong();
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
    }
}
