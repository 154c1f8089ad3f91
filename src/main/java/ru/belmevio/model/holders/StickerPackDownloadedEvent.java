package ru.belmevio.model.holders;

/**
 * Posted when a sticker pack archive has been downloaded and unpacked into location.
 */
public class StickerPackDownloadedEvent {
    private final String packId;
    private final String location;

    public StickerPackDownloadedEvent(String packId, String location) {
        this.packId = packId;
        this.location = location;
    }

    public String getPackId() {
        return packId;
    }
}
