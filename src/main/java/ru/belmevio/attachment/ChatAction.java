/*
 * Service-message actions in a chat, each with a numeric code from 0 to 6. fromName maps an action
 * name, ignoring case, to its constant and falls back to NO_ACTION.
 */
package ru.belmevio.attachment;

public enum ChatAction {

    NO_ACTION(0),
    CHAT_PHOTO_UPDATE(1),
    CHAT_PHOTO_REMOVE(2),
    CHAT_CREATE(3),
    CHAT_TITLE_UPDATE(4),
    CHAT_INVITE_USER(5),
    CHAT_KICK_USER(6);

    /**
     * The code is set per constant but not used by fromName.
     */
    int code;

    private ChatAction(int code) {
        this.code = code;
    }

    public static ChatAction fromName(String name) {
        // A null or empty name gives NO_ACTION.
        if(name == null || name.length() <= 0) {
            return NO_ACTION;
        }
        // The name is lower-cased first, so "CHAT_CREATE" and "chat_create" both give CHAT_CREATE;
        // any name not listed gives NO_ACTION.
        switch (name.toLowerCase()) {
            case "chat_photo_update":
                return CHAT_PHOTO_UPDATE;
            case "chat_photo_remove":
                return CHAT_PHOTO_REMOVE;
            case "chat_create":
                return CHAT_CREATE;
            case "chat_title_update":
                return CHAT_TITLE_UPDATE;
            case "chat_invite_user":
                return CHAT_INVITE_USER;
            case "chat_kick_user":
                return CHAT_KICK_USER;
        }
        return NO_ACTION;
    }
}
