/*
 * Checks which activity each Navigator entry point starts and which extras it puts on the intent.
 * Started intents are read back from the host activity's shadow in the order they were started.
 * The conversation test covers user, chat, community and self screens. Across its calls, forward
 * and share keys appear only when a non-null value is passed. The attachment test checks the peer
 * id each attachments screen receives for its conversation type.
 */
package ru.belmevio.utils;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.belmevio.activity.attachments.AttachmentsChatActivity;
import ru.belmevio.activity.attachments.AttachmentsDialogActivity;
import ru.belmevio.activity.attachments.AttachmentsGroupActivity;
import ru.belmevio.activity.attachments.BaseAttachmentsActivity;
import ru.belmevio.activity.dialog.ChatActivity;
import ru.belmevio.activity.dialog.DialogActivity;
import ru.belmevio.activity.dialog.DialogGroupActivity;
import ru.belmevio.activity.dialog.DialogSelfActivity;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.model.persistant.Forward;
import ru.belmevio.model.persistant.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Which screen and extras open for each conversation type: user, chat, community and self.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A fresh host per test, so its queue of started activities begins empty.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * getNextStartedActivity takes the oldest started intent off the queue. Each Navigator call
     * must therefore be followed by exactly one next call, or later checks would read the wrong
     * intent.
     */
    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void conversationsOpenTheirTypeScreenWithForwardAndShareOnlyWhenGiven() throws Exception {
        VKApiUser user = new VKApiUser(new JSONObject("{\"id\":5,\"first_name\":\"Ann\",\"last_name\":\"Lee\"}"));
        // The dialog's message carries chat_id 7 and a title, the fields a chat dialog is parsed
        // from.
        VKApiDialog chat = new VKApiDialog(new JSONObject("{\"message\":{\"id\":1,\"chat_id\":7,\"title\":\"Team\",\"body\":\"\"}}"));
        VKApiCommunity community = new VKApiCommunity(new JSONObject("{\"id\":9,\"name\":\"Club\"}"));
        // The forward wraps an empty message; only its identity on the intent is checked.
        Forward forward = new Forward(new VKApiMessage());
        Share share = new Share("shared text");

        Navigator.openUserDialog(activity, user, null, null);
        Intent intent = next(DialogActivity.class);
        // assertSame requires the very object passed in to come back from the intent's extras.
        assertSame(user, intent.getParcelableExtra(BaseDialogFragment.userArgKey));
        assertFalse(intent.hasExtra(BaseDialogFragment.forwardArgKey));
        assertFalse(intent.hasExtra(BaseDialogFragment.shareArgKey));

        Navigator.openChat(activity, chat, forward, share);
        intent = next(ChatActivity.class);
        assertSame(chat, intent.getParcelableExtra(BaseDialogFragment.chatArgKey));
        assertSame(forward, intent.getParcelableExtra(BaseDialogFragment.forwardArgKey));
        assertSame(share, intent.getParcelableExtra(BaseDialogFragment.shareArgKey));

        // A null share is passed here, and the check below proves the share key is left off
        // entirely rather than stored as null.
        Navigator.openGroupDialog(activity, community, forward, null);
        intent = next(DialogGroupActivity.class);
        assertSame(community, intent.getParcelableExtra(BaseDialogFragment.groupArgKey));
        assertSame(forward, intent.getParcelableExtra(BaseDialogFragment.forwardArgKey));
        assertFalse(intent.hasExtra(BaseDialogFragment.shareArgKey));

        // The self conversation carries no peer: DialogSelfActivity takes the signed-in user.
        Navigator.openSelfDialog(activity, null, share);
        intent = next(DialogSelfActivity.class);
        assertSame(share, intent.getParcelableExtra(BaseDialogFragment.shareArgKey));
        assertFalse(intent.hasExtra(BaseDialogFragment.forwardArgKey));
        assertFalse(intent.hasExtra(BaseDialogFragment.userArgKey));
        assertFalse(intent.hasExtra(BaseDialogFragment.userIdArgKey));
    }

    @Test
    public void attachmentScreensGetThePeerIdOfTheirType() {
        Navigator.openAttachmentsDialog(activity, 5);
        assertEquals(5, next(AttachmentsDialogActivity.class).getIntExtra(BaseAttachmentsActivity.peerIdKey, 0));

        Navigator.openAttachmentsChat(activity, 7);
        // Chat 7 arrives as 2000000007 and community 9 as -9, while user 5 stays 5.
        assertEquals(2000000007, next(AttachmentsChatActivity.class).getIntExtra(BaseAttachmentsActivity.peerIdKey, 0));

        Navigator.openAttachmentsGroup(activity, 9);
        assertEquals(-9, next(AttachmentsGroupActivity.class).getIntExtra(BaseAttachmentsActivity.peerIdKey, 0));
        // After three calls and three reads, nothing else remains queued, so each call started
        // exactly one activity.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
