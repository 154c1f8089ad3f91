package ru.belmevio.testing;

import com.vk.sdk.VKAccessToken;

import java.net.HttpURLConnection;
import java.net.URL;

import vkstub.VkStubServer;

/** Signs in as the SDK's login web view would: the stand-in's OAuth answer carries the token it issued. */
public final class StubSignIn {

    public static void signIn() throws Exception {
        VkStubServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL("https://oauth.vk.com/authorize?client_id=6066012&scope=messages"
                + "&redirect_uri=https://oauth.vk.com/blank.html&display=mobile&v=5.21&response_type=token&revoke=1").openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        VKAccessToken.tokenFromUrlString(location.substring(location.indexOf('#') + 1)).save();
    }
}
