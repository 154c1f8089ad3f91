/*
 * Formats VK SDK login, token-change, error and response events into lines for Logger's info and
 * error methods.
 */
package ru.belmevio.utils;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKResponse;

public class VkLogger extends Logger {

    public static void logOnResult(VKAccessToken res) {
        // The user id and email are written as they are, while the access token shows only '***'
        // or null.
        logInfo("---------- vkontakte onResult ---------- peerId [" + res.userId + "] email [" + res.email + "] accessToken [" + (res.accessToken == null ? null : "***") + "]");
    }

    public static void logTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
        // Only whether each token is present is written.
        logInfo("---------- vkontakte onVKAccessTokenChanged ---------- oldToken [" + (oldToken == null ? "NULL" : "***") + "] newToken [" + (newToken == null ? "NULL" : "***") + "]");
    }

    public static void logVkError(String method, VKError error) {
        logError("---------- vkontakte onError ---------- method [" + method + "] errorCode [" + error.errorCode + "] errorMessage [" + error.errorMessage + "] errorReason [" + error.errorReason + "]");
    }

    public static void logVkComplete(String method, VKResponse res) {
        // The whole response JSON goes into the line.
        logInfo("---------- vkontakte onComplete ---------- method [" + method + "] json [" + res.json + "]");
    }
}
