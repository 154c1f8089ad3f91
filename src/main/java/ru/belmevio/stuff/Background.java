/*
 * Describes one selectable background (the default, a drawable resource, a gradient or an image
 * file) and carries it between components as a Parcelable. The static factories fill only the
 * fields each kind uses, and matches compares two backgrounds by those fields. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package ru.belmevio.stuff;

import android.os.Parcel;
import android.os.Parcelable;

public class Background implements Parcelable {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FROM_RESOURCES = 1;
    public static final int TYPE_GRADIENT = 2;
    public static final int TYPE_FILE = 3;

    private int type;
    private String name = "";
    private int variant;
    private int resId;
    private String path;
    private boolean local;

    public Background() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: type, variant, resId, name,
     * path, then local as a byte. Changing one side alone corrupts every field read after the
     * change.
     */
    public Background(Parcel in) {
        type = in.readInt();
        variant = in.readInt();
        resId = in.readInt();
        name = in.readString();
        path = in.readString();
        local = in.readByte() != 0;
    }

    public static Creator<Background> CREATOR = new Creator<Background>() {
        @Override
        public Background createFromParcel(Parcel in) {
            return new Background(in);
        }

        @Override
        public Background[] newArray(int size) {
            return new Background[size];
        }
    };

    public static Background createDefault() {
        Background background = new Background();
        background.type = TYPE_DEFAULT;
        // variant and resId are -1 here because matches compares a default background by type
        // alone.
        background.variant = -1;
        background.resId = -1;
        background.name = "common";
        background.local = false;
        return background;
    }

    public static Background createResource(int resId, String name) {
        Background background = new Background();
        background.type = TYPE_FROM_RESOURCES;
        background.variant = -1;
        background.resId = resId;
        background.name = name;
        background.local = false;
        return background;
    }

    /**
     * Only type, path and local are set; variant and resId stay 0, and name keeps its empty
     * initial value.
     */
    public static Background createFromPath(String path) {
        Background background = new Background();
        background.type = TYPE_FILE;
        background.path = path;
        background.local = true;
        return background;
    }

    /**
     * The result depends on this object's type. Any two defaults match, resources match on resId
     * even if their names differ, gradients also need the same variant, and files compare paths,
     * so this path must not be null. The other object's type is checked only in the default case,
     * so a resource and a gradient with equal resId and variant match.
     */
    public boolean matches(Background background) {
        switch (type) {
            case TYPE_DEFAULT:
                return background.type == type;

            case TYPE_FROM_RESOURCES:
                return resId == background.resId;

            case TYPE_GRADIENT:
                return resId == background.resId && variant == background.variant;

            case TYPE_FILE:
                return path.equals(background.getPath());

            default:
                return false;
        }
    }

    public int getType() {
        return type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVariant() {
        return variant;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(variant);
        dest.writeInt(resId);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (local ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
