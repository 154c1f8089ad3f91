/*
 * Wraps a dialog, a header text, or a loading, no-more or separator marker as a list item. Dialog
 * items take view type 1, 2 or 3 from the dialog kind, and the marker types use the named
 * constants. Parcel writing and reading go by view type: dialogs carry the VKApiDialog, headers
 * carry their text, and the other kinds carry only the type. The selection flag is not parcelled
 * and comes back false.
 */
package ru.belmevio.adapter.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.sdk.api.model.VKApiDialog;

import ru.belmevio.adapter.AdapterItem;

public class DialogItem extends AdapterItem implements Parcelable {

    public static final int HEADER = 6;
    public static final int LOADING = 4;
    public static final int LM_NO_MORE = 5;
    public static final int SEPARATOR = 0x100;

    private VKApiDialog dialog;
    private String text;
    private boolean selected = false;

    private DialogItem() {
    }

    /**
     * Returns null when the dialog is none of user, chat or group, so callers have to skip a null
     * result.
     */
    static DialogItem forDialog(VKApiDialog dialog) {
        DialogItem item = new DialogItem();
        // 1 - user, 2 - chat, 3 - community
        int vt;
        if (dialog.isUser())
            vt = 1;
        else if (dialog.isChat())
            vt = 2;
        else if (dialog.isGroup())
            vt = 3;
        else return null;
        item.viewType = vt;
        item.dialog = dialog;
        return item;
    }

    static DialogItem forHeader(String text) {
        DialogItem item = new DialogItem();
        item.viewType = HEADER;
        item.text = text;
        return item;
    }

    static DialogItem forLoading() {
        DialogItem item = new DialogItem();
        item.viewType = LOADING;
        return item;
    }

    static DialogItem forNoMore() {
        DialogItem item = new DialogItem();
        item.viewType = LM_NO_MORE;
        return item;
    }

    static DialogItem forSeparator() {
        DialogItem item = new DialogItem();
        item.viewType = SEPARATOR;
        return item;
    }

    /**
     * Reads fields in the same order writeToParcel wrote them: the view type first, then a payload
     * chosen by that type. A SEPARATOR item, or any other type not listed, reads nothing further.
     */
    private DialogItem(Parcel in) {
        viewType = in.readInt();
        switch (viewType) {
            case 1:
            case 2:
            case 3:
                dialog = in.readParcelable(VKApiDialog.class.getClassLoader());
                // Selection is never parcelled, so a restored dialog always starts unselected.
                selected = false;
                break;
            case LM_NO_MORE:
            case LOADING:
                break;
            case HEADER:
                text = in.readString();
                break;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static final Creator<DialogItem> CREATOR = new Creator<DialogItem>() {
        @Override
        public DialogItem createFromParcel(Parcel in) {
            return new DialogItem(in);
        }

        @Override
        public DialogItem[] newArray(int size) {
            return new DialogItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public VKApiDialog getDialog() {
        return dialog;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getText() {
        return text;
    }

    /**
     * Any change here has to be matched in the Parcel constructor, because the fields are read
     * back by position, not by name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(viewType);
        switch (viewType) {
            case 1:
            case 2:
            case 3:
                dest.writeParcelable(dialog, flags);
                break;
            case LM_NO_MORE:
            case LOADING:
                break;
            case HEADER:
                dest.writeString(text);
                break;
        }
    }
}
