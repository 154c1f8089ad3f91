package ru.belmevio.model.holders;

/**
 * Posted when a sticker pack archive has been downloaded and unpacked; the screens only need the
 * pack's id, so the location the service passes is not kept.
 */
public class StickerPackDownloadedEvent {
    private final String packId;

    public StickerPackDownloadedEvent(String packId, String location) {
        this.packId = packId;
    }

    public String getPackId() {
        return packId;
    }
}
