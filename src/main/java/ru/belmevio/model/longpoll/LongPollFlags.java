package ru.belmevio.model.longpoll;

/**
 * VK long poll message flags, as carried by message events and LongpollMessageFlag.getFlags().
 */
public class LongPollFlags {
    public static final int UNREAD = 1;
    public static final int OUTBOX = 2;
    public static final int DELETED = 128;

    public static boolean isUnread(int flags) {
        return (flags & UNREAD) != 0;
    }

    public static boolean isOutbox(int flags) {
        return (flags & OUTBOX) != 0;
    }

    public static boolean isDeletedFlagSet(int flags) {
        return (flags & DELETED) != 0;
    }
}
