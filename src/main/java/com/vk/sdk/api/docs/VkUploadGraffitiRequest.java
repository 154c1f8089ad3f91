package com.vk.sdk.api.docs;

import com.vk.sdk.api.VKRequest;

import java.io.File;

/**
 * Uploads a graffiti: a document uploaded to the server given by docs.getUploadServer with
 * type graffiti, then saved with docs.save
 * as VKUploadDocRequest does.
 */
public class VkUploadGraffitiRequest extends VKUploadDocRequest {

    /**
     * @param doc the graffiti image file
     */
    public VkUploadGraffitiRequest(File doc) {
        super(doc);
    }

    @Override
    protected VKRequest getServerRequest() {
        VKRequest serverRequest = super.getServerRequest();
        serverRequest.addExtraParameter("type", "graffiti");
        return serverRequest;
    }
}
