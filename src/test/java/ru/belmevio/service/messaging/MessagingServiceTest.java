package ru.belmevio.service.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The send queue: a message typed in the conversation with Anna goes out through MessagingService, which
 * waits while offline and keeps a failed send to try again 5 s later, so that the server gets it exactly once.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private VkStubServer server;
    private Activity conversation;

    @Before
    public void openAnnasConversation() throws Exception {
        server = StubSignIn.signInWithNoSavedList();
        // The long poll stays off: while the token is refused its retries would sign the user out again.
        MainActivity main = UiSteps.start(MainActivity.class, new Intent());
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(main.findViewById(R.id.rv_dialogs)).toString().contains("Anna Smirnova")));
        UiSteps.row(main.findViewById(R.id.rv_dialogs), "Anna Smirnova").performClick();
        conversation = UiSteps.open(shadowOf(main).getNextStartedActivity());
        assertTrue(UiSteps.idleUntil(() -> !server.calls("messages.getHistory").isEmpty()));
        UiSteps.idleFor(300);
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    private void send(String text) {
        ((EditText) conversation.findViewById(R.id.ed_message)).setText(text);
        conversation.findViewById(R.id.btn_send).performClick();
        UiSteps.runStarted(MessagingService.class);
    }

    /** How many messages with this text the server holds in the conversation with Anna. */
    private int held(String text) {
        int n = 0;
        for (Object m : (List<?>) ((Map<?, ?>) server.call("messages.getHistory", "peer_id", "2")).get("items")) {
            if (text.equals(((Map<?, ?>) m).get("body"))) n++;
        }
        return n;
    }

    @Test
    public void aMessageQueuedOfflineIsSentWhenTheConnectionReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).clearAllNetworks();

        send("Written in the tunnel");
        UiSteps.idleFor(6000);
        assertTrue(server.calls("messages.send").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(UiSteps.idleUntil(() -> held("Written in the tunnel") == 1));
        assertEquals(1, server.calls("messages.send").size());
    }

    @Test
    public void aFailedSendStaysQueuedAndIsSentOnceOnRetry() throws Exception {
        server.expireTokens();
        send("Are you there?");
        assertTrue(UiSteps.idleUntil(() -> server.calls("messages.send").size() == 1));
        // The refusals of this and the other calls in flight drop the token on the SDK's threads; the main looper, and
        // with it the 5 s retry, waits meanwhile.
        Thread.sleep(2000);
        assertEquals(0, held("Are you there?"));

        // Signed in again: the queue's next try goes through, and no later try sends it again.
        StubSignIn.signIn();
        assertTrue(UiSteps.idleUntil(() -> held("Are you there?") == 1));
        UiSteps.idleFor(6000);
        assertEquals(2, server.calls("messages.send").size());
        assertEquals(1, held("Are you there?"));
    }
}
