package com.vk.sdk.api.docs;

import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.util.VKJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a graffiti: a document uploaded to the server given by docs.getUploadServer with
 * type graffiti, then saved with docs.save.
 */
public class VkUploadGraffitiRequest extends VKUploadDocBase {

    /**
     * @param doc the graffiti image file
     */
    public VkUploadGraffitiRequest(File doc) {
        super();
        this.mDoc = doc;
        this.mGroupId = 0;
    }

    @Override
    protected VKRequest getServerRequest() {
        VKRequest serverRequest = VKApi.docs().getUploadServer();
        serverRequest.addExtraParameter("type", "graffiti");
        return serverRequest;
    }

    @Override
    protected VKRequest getSaveRequest(JSONObject response) {
        VKRequest saveRequest;
        try {
            saveRequest = VKApi.docs().save(new VKParameters(VKJsonHelper.toMap(response)));
        } catch (JSONException e) {
            return null;
        }
        return saveRequest;
    }
}
