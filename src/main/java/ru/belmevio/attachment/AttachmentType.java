/*
 * Maps attachment type names, as returned by an attachment's getType, onto the constants that
 * MessageType.typeOf switches on; UNKNOWN absorbs every name not listed.
 */
package ru.belmevio.attachment;

public enum AttachmentType {
    UNKNOWN(0),
    PHOTO(1),
    VIDEO(2),
    AUDIO(3),
    DOC(4),
    LINK(5),
    MARKET(6),
    MARKET_ALBUM(7),
    WALL(8),
    WALL_REPLY(9),
    STICKER(10),
    GIFT(11),
    GEO(12);

    int typeCode;

    AttachmentType(int typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Matching ignores case, so "PHOTO" and "photo" both give PHOTO; a null name throws
     * NullPointerException from toLowerCase before any case is tried.
     */
    public static AttachmentType fromName(String name) {
        switch (name.toLowerCase()) {
            case "photo":
                return PHOTO;
            case "video":
                return VIDEO;
            case "audio":
                return AUDIO;
            case "doc":
                return DOC;
            case "link":
                return LINK;
            case "market":
                return MARKET;
            case "market_album":
                return MARKET_ALBUM;
            case "wall":
                return WALL;
            case "wall_reply":
                return WALL_REPLY;
            case "sticker":
                return STICKER;
            case "gift":
                return GIFT;
            case "geo":
                return GEO;
            default:
                return UNKNOWN;
        }
    }
}
