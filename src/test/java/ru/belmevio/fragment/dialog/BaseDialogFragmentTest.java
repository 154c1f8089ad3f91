package ru.belmevio.fragment.dialog;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.belmevio.R;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.model.holders.MessageRequestHolder;
import ru.belmevio.model.holders.VkMessageWrapper;
import ru.belmevio.service.messaging.MessageRequest;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.Navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversation screen: each conversation type opened from Navigator gets its peer id (1 self, 2 user,
 * 3 chat 2000000000+id, 4 community -id), and incoming messages are grouped under day dividers, filtered by peer and
 * put in place of their pending copies.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    private static final int ME = 303;

    private Activity host;

    @Before
    public void signIn() {
        VKSdk.logout();
        StubSignIn.storeToken("dialog-token", ME);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    /** Opens the screen Navigator just started, with the intent it built, and returns its conversation fragment. */
    private BaseDialogFragment openStarted() throws Exception {
        AppCompatActivity activity = UiSteps.open(shadowOf(host).getNextStartedActivity());
        return (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static int openPeer() {
        return AppPreferences.getCurrentDialogPeerId(RuntimeEnvironment.getApplication());
    }

    private static VKApiUser user(int id) throws Exception {
        return new VKApiUser(new JSONObject("{\"id\":" + id + ",\"first_name\":\"Ann\",\"last_name\":\"Lee\"}"));
    }

    private static VKApiMessage message(int id, int peer, long date, int randomId) throws Exception {
        return new VKApiMessage(new JSONObject("{\"id\":" + id + ",\"user_id\":" + peer + ",\"from_id\":" + peer
                + ",\"date\":" + date + ",\"random_id\":" + randomId + ",\"body\":\"text " + id + "\"}"));
    }

    @Test
    public void eachConversationTypeOpensOnItsPeerId() throws Exception {
        // The self conversation is the signed-in user's.
        Navigator.openSelfDialog(host, null, null);
        assertTrue(openStarted() instanceof SelfDialogFragment);
        assertEquals(ME, openPeer());

        Navigator.openUserDialog(host, user(5), null, null);
        assertTrue(openStarted() instanceof UserDialogFragment);
        assertEquals(5, openPeer());

        Navigator.openChat(host, new VKApiDialog(new JSONObject("{\"message\":{\"id\":1,\"chat_id\":7,\"title\":\"Team\",\"body\":\"\",\"users_count\":3}}")), null, null);
        assertTrue(openStarted() instanceof ChatDialogFragment);
        assertEquals(2000000007, openPeer());

        Navigator.openGroupDialog(host, new VKApiCommunity(new JSONObject("{\"id\":9,\"name\":\"Club\"}")), null, null);
        assertTrue(openStarted() instanceof GroupDialogFragment);
        assertEquals(-9, openPeer());
    }

    @Test
    public void incomingMessagesAreGroupedByDayFilteredByPeerAndReplacePendingCopies() throws Exception {
        Navigator.openUserDialog(host, user(5), null, null);
        BaseDialogFragment fragment = openStarted();
        ShadowLooper.idleMainLooper();
        assertEquals(0, fragment.messagesAdapter.getItemCount());
        // An own message waiting to be sent; it is dated now, the day after the first messages.
        MessageRequest request = new MessageRequest(5, 77, "mine", null, null, false);
        long today = request.getCreationTime();
        long yesterday = today - 86400;

        fragment.onEvent(new VkMessageWrapper(message(1, 5, yesterday, 0)));
        // The first message opens with a day divider (32); an incoming message is 19.
        assertEquals(2, fragment.messagesAdapter.getItemCount());
        assertEquals(32, fragment.messagesAdapter.getItemViewType(0));
        assertEquals(19, fragment.messagesAdapter.getItemViewType(1));

        fragment.onEvent(new VkMessageWrapper(message(2, 5, yesterday, 0)));
        assertEquals(3, fragment.messagesAdapter.getItemCount());

        // Another peer's message is not this conversation's.
        fragment.onEvent(new VkMessageWrapper(message(3, 6, today, 0)));
        assertEquals(3, fragment.messagesAdapter.getItemCount());

        fragment.onEvent(new VkMessageWrapper(message(4, 5, today, 0)));
        assertEquals(5, fragment.messagesAdapter.getItemCount());
        assertEquals(32, fragment.messagesAdapter.getItemViewType(3));

        // The own message shows as pending (5) and is replaced in place by the sent message with its random_id.
        fragment.onEvent(new MessageRequestHolder(request));
        assertEquals(6, fragment.messagesAdapter.getItemCount());
        assertEquals(5, fragment.messagesAdapter.getItemViewType(5));
        VKApiMessage sent = message(5, 5, today, 77);
        fragment.onEvent(new VkMessageWrapper(sent));
        assertEquals(6, fragment.messagesAdapter.getItemCount());
        assertEquals(19, fragment.messagesAdapter.getItemViewType(5));
    }
}
