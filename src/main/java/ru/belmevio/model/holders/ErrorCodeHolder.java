/*
 * Pairs an integer code with the Throwable behind it; only the code has a getter.
 */
package ru.belmevio.model.holders;

public class ErrorCodeHolder {
    private final int code;
    private final Throwable cause;

    public ErrorCodeHolder(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }
}
