/*
 * Row model for the image list: the two factories set the type, and only image rows carry a Uri
 * and size, so getUri returns null for the header.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.adapter.images;

import android.net.Uri;

public class ImageItem {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_IMAGE  = 2;

    private int type;
    private Uri uri;
    private int width;
    private int height;

    /**
     * Private so that rows come only from header() or image().
     */
    private ImageItem() {
    }

    public static ImageItem header() {
        ImageItem item = new ImageItem();
        item.type = TYPE_HEADER;
        return item;
    }

    public static ImageItem image(Uri uri, int width, int height) {
        ImageItem item = new ImageItem();
        item.type = TYPE_IMAGE;
        item.uri = uri;
        item.width = width;
        item.height = height;
        return item;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }
}
