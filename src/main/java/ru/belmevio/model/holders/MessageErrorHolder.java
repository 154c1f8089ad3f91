/*
 * Pairs a message string with its Throwable cause; only the message has a getter.
 */
package ru.belmevio.model.holders;

public class MessageErrorHolder {
    private final String message;
    private final Throwable cause;

    public MessageErrorHolder(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }


}
