/*
 * A row of the document picker list. View type 1 is a header with no document, and view type 2
 * wraps a document. The private constructor means rows are made only through the two factory
 * methods.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.adapter.docs;

import com.vk.sdk.api.model.VKApiDocument;

import ru.belmevio.adapter.AdapterItem;

public class DocsListItem extends AdapterItem {

    private VKApiDocument document;

    private DocsListItem() { }

    static DocsListItem ofDocument(VKApiDocument document) {
        DocsListItem item = new DocsListItem();
        item.viewType = 2;
        item.document = document;
        return item;
    }

    public static DocsListItem createHeader() {
        DocsListItem item = new DocsListItem();
        item.viewType = 1;
        return item;
    }

    public VKApiDocument getDocument() {
        return document;
    }
}
