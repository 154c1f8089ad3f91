/*
 * Download status per sticker id; StickerManager reports NOT_DOWNLOADED for any id it has no entry
 * for.
 */
package ru.belmevio.stuff;

public enum DownloadState {

    NOT_DOWNLOADED,
    QUERIED,
    ERROR,
    DOWNLOADED,
}
