/*
 * Wraps one MessageRequest, set in the constructor and returned by getRequest.
 */
package ru.belmevio.model.holders;

import ru.belmevio.service.messaging.MessageRequest;

public class MessageRequestHolder {

    private MessageRequest request;

    public MessageRequestHolder(MessageRequest request) {
        this.request = request;
    }

    public MessageRequest getRequest() {
        return request;
    }
}
