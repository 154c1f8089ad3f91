/*
 * Wraps a VK user as a RecyclerView row of view type 1 for the addressee list. The row is
 * Parcelable, so lists of these rows can be written to a Parcel and rebuilt from one through
 * CREATOR.
 */
package ru.belmevio.adapter.addressee;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.sdk.api.model.VKApiUser;

import ru.belmevio.adapter.AdapterItem;

public class AddresseeItem extends AdapterItem implements Parcelable {

    private VKApiUser user;


    public static Creator<AddresseeItem> CREATOR = new Creator<AddresseeItem>() {
        @Override
        public AddresseeItem createFromParcel(Parcel parcel) {
            return new AddresseeItem(parcel);
        }

        @Override
        public AddresseeItem[] newArray(int i) {
            return new AddresseeItem[i];
        }
    };

    public AddresseeItem() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, viewType first and then user.
     * Changing the order on one side requires the same change on the other.
     */
    public AddresseeItem(Parcel parcel) {
        this.viewType = parcel.readInt();
        this.user = parcel.readParcelable(VKApiUser.class.getClassLoader());
    }

    static AddresseeItem fromUser(VKApiUser user) {
        AddresseeItem item = new AddresseeItem();
        item.viewType = 1;
        item.user = user;
        return item;
    }

    public VKApiUser getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(viewType);
        parcel.writeParcelable(user, flags);
    }
}
