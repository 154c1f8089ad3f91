/*
 * Wraps one AudioMessageRequest, set once in the constructor and read back through
 * getAudioRequest.
 */
package ru.belmevio.model.holders;

import ru.belmevio.service.messaging.AudioMessageRequest;

public class AudioMessageHolder {

    private AudioMessageRequest audioRequest;

    public AudioMessageHolder(AudioMessageRequest audioRequest) {
        this.audioRequest = audioRequest;
    }

    public AudioMessageRequest getAudioRequest() {
        return audioRequest;
    }
}
