/*
 * Wraps one VKApiMessage in a final field returned by getMessage.
 */
package ru.belmevio.model.holders;

import com.vk.sdk.api.model.VKApiMessage;

public class VkMessageHolder {
    private final VKApiMessage message;

    public VkMessageHolder(VKApiMessage message) {
        this.message = message;
    }

    public VKApiMessage getMessage() {
        return message;
    }
}
