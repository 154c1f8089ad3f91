/*
 * Checked exception for API failures; the VKError constructor uses the error's message as its
 * detail message and keeps the error.
 */
package ru.belmevio.attachment;

import com.vk.sdk.api.VKError;

public class ApiException extends Exception {

    private VKError error;

    public ApiException() {
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(VKError error) {
        this(error.errorMessage);
        this.error = error;
    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }
}
