/*
 * Wraps one pending attachment as a list item: a view type plus the Uri that keys its upload
 * state, and lets it pass through a Parcel. The three factories set view type 1 for a photo Uri,
 * or 3 for a document given either as a local Uri or as a document's url.
 */
package ru.belmevio.adapter.attachment_upload;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.vk.sdk.api.model.VKApiDocument;

import ru.belmevio.adapter.AdapterItem;

public class AttachmentUploadItem extends AdapterItem implements Parcelable {

    private Uri uri;

    public AttachmentUploadItem() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, int then Uri; changing one side
     * alone breaks restoring.
     */
    public AttachmentUploadItem(Parcel in) {
        this.viewType = in.readInt();
        this.uri = (Uri) in.readParcelable(Uri.class.getClassLoader());
    }

    static AttachmentUploadItem createFromUri(Uri uri) {
        AttachmentUploadItem item = new AttachmentUploadItem();

        item.viewType = 1;
        item.uri = uri;

        return item;
    }

    static AttachmentUploadItem createFromDocument(VKApiDocument doc) {
        AttachmentUploadItem item = new AttachmentUploadItem();

        item.viewType = 3;
        // The document's url, parsed to a Uri, becomes the key that later upload-state lookups by
        // Uri use.
        item.uri = Uri.parse(doc.url);

        return item;
    }

    static AttachmentUploadItem createDocumentFromUri(Uri uri) {
        AttachmentUploadItem item = new AttachmentUploadItem();

        item.viewType = 3;
        item.uri = uri;

        return item;
    }

    public Uri getUri() {
        return uri;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.viewType);
        dest.writeParcelable(this.uri, flags);
    }

    public static Parcelable.Creator<AttachmentUploadItem> CREATOR = new Parcelable.Creator<AttachmentUploadItem>() {
        public AttachmentUploadItem createFromParcel(Parcel in) {
            return new AttachmentUploadItem(in);
        }

        public AttachmentUploadItem[] newArray(int size) {
            return new AttachmentUploadItem[size];
        }
    };
}
