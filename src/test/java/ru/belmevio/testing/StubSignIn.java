package ru.belmevio.testing;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.belmevio.model.RealmRepository;
import vkstub.VkStubServer;

/** Signs in as the SDK's login web view would: the stand-in's OAuth answer carries the token it issued. */
public final class StubSignIn {

    /** Signs out (a token an earlier test left in the SDK's memory would be refused) and starts a fresh stand-in. */
    public static VkStubServer freshServer() {
        VKSdk.logout();
        VkStubServer.start().stop();
        return VkStubServer.start();
    }

    /** Signs in to a fresh stand-in, and returns it. */
    public static VkStubServer signInAfresh() throws Exception {
        VkStubServer server = freshServer();
        signIn();
        return server;
    }

    /**
     * Signs in to a fresh stand-in whose long polls answer within 300 ms, with no conversation list saved by an earlier
     * test: the main screen's rows are the server's, and no later page of it replaces an update the test waits for.
     */
    public static VkStubServer signInWithNoSavedList() throws Exception {
        VkStubServer server = signInAfresh();
        server.setLongPollHoldMillis(300);
        RealmRepository.replaceDialogs(new ArrayList<>(), true).blockingAwait();
        return server;
    }

    /** Stores a token the way the VK SDK stores one after sign-in, with no server to ask. */
    public static void storeToken(String token, int userId) {
        Map<String, String> params = new HashMap<>();
        params.put(VKAccessToken.ACCESS_TOKEN, token);
        params.put(VKAccessToken.USER_ID, String.valueOf(userId));
        params.put(VKAccessToken.EXPIRES_IN, "0");
        VKAccessToken.tokenFromParameters(params).save();
    }

    public static void signIn() throws Exception {
        VkStubServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL("https://oauth.vk.com/authorize?client_id=6066012&scope=messages"
                + "&redirect_uri=https://oauth.vk.com/blank.html&display=mobile&v=5.21&response_type=token&revoke=1").openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        VKAccessToken.tokenFromUrlString(location.substring(location.indexOf('#') + 1)).save();
    }
}
