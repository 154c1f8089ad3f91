/*
 * Wraps one VKApiMessage in a final field returned by getMessage.
 */
package ru.belmevio.model.holders;

import com.vk.sdk.api.model.VKApiMessage;

public class VkMessageWrapper {
    private final VKApiMessage message;

    public VkMessageWrapper(VKApiMessage message) {
        this.message = message;
    }

    public VKApiMessage getMessage() {
        return message;
    }
}
