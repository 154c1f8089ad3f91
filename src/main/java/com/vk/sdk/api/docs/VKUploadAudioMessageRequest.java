package com.vk.sdk.api.docs;

import com.vk.sdk.api.VKRequest;

import java.io.File;

/**
 * Uploads a voice message: a document uploaded to the server given by docs.getUploadServer with
 * type audio_message, then saved with docs.save
 * as VKUploadDocRequest does.
 */
public class VKUploadAudioMessageRequest extends VKUploadDocRequest {

    /**
     * @param doc the recorded audio file
     */
    public VKUploadAudioMessageRequest(File doc) {
        super(doc);
    }

    @Override
    protected VKRequest getServerRequest() {
        VKRequest serverRequest = super.getServerRequest();
        serverRequest.addExtraParameter("type", "audio_message");
        return serverRequest;
    }
}
