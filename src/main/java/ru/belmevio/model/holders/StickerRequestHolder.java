/*
 * Wraps one StickerRequest, set in the constructor and returned by getRequest.
 */
package ru.belmevio.model.holders;

import ru.belmevio.service.messaging.StickerRequest;

public class StickerRequestHolder {

    private StickerRequest request;

    public StickerRequestHolder(StickerRequest request) {
        this.request = request;
    }

    public StickerRequest getRequest() {
        return request;
    }
}
