/*
 * Translates a document's numeric type code into a constant; fromCode scans all values and returns
 * UNKNOWN for any unlisted code.
 */
package ru.belmevio.attachment;

public enum DocumentType {
    UNKNOWN(0),
    TEXT(1),
    ZIP(2),
    GIF(3),
    IMAGE(4),
    AUDIO(5),
    VIDEO(6),
    EBOOK(7),
    OTHER(8);

    int code;

    DocumentType(int code) {
        this.code = code;
    }

    public static DocumentType fromCode(int value) {
        for (DocumentType type : DocumentType.values()) {
            if (type.code == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
