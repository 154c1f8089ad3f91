/*
 * Base for asynchronous results; both hooks do nothing by default, so subclasses override only
 * those they need.
 */
package ru.belmevio.api;

public abstract class ApiCallback<T> {

    public void onSuccess(T result) {
    }

    public void onError(Throwable e) {
    }

}
