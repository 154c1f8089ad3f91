package com.vk.sdk.api.model;

/**
 * A forwarded message together with its nesting depth, as listed by
 * VKApiMessage.getFwdMessages(int).
 */
public class FwdMessage {
    private int level;
    private VKApiMessage message;

    public FwdMessage(int level, VKApiMessage message) {
        this.level = level;
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public VKApiMessage getMessage() {
        return message;
    }
}
