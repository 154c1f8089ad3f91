/*
 * Robolectric tests that drive a share into the app end to end. An ACTION_SEND intent starts
 * MainActivity, which opens ShareActivity. Picking Anna's conversation there opens DialogActivity
 * holding the shared content, and tapping send must leave the message in peer 2's history on the
 * VkStubServer. Each test signs in on a fresh server before it runs, and closes every activity and
 * logs out after it, so no token or screen carries over. Both tests use the same two steps in
 * order: shareToAnna, then send.
 */
package ru.belmevio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.activity.dialog.DialogActivity;
import ru.belmevio.activity.dialogs.ShareActivity;
import ru.belmevio.service.messaging.MessagingService;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.view.dialog.AttachmentsLayout;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.newest;

/**
 * Text or an image another app shares into this one (ACTION_SEND to MainActivity) goes into the conversation the
 * user picks and, sent from there, reaches the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppJobTest {

    /**
     * Replaced before every test by signInAfresh; the assertions read it through newest and calls
     * to see what reached the server.
     */
    private VkStubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInAfresh();
        // Set straight after sign-in, so the long poll that MainActivity starts already runs with
        // the 300 ms hold.
        server.setLongPollHoldMillis(300);
    }

    @After
    public void signOut() {
        // Runs after every test, failed ones too, so the next test starts with no open activities
        // and no token.
        UiSteps.closeAll();
        VKSdk.logout();
    }

    /** MainActivity receives the shared intent, opens the picker, and the user taps Anna's conversation. */
    private Activity shareToAnna(Intent send) {
        // The send intent is handed to MainActivity at start; its arrival is what opens the
        // conversation picker.
        MainActivity main = UiSteps.start(MainActivity.class, send);
        // The long poll MainActivity starts brings the sent message back in place of its pending copy.
        UiSteps.startService(shadowOf(main).getNextStartedService());
        // The picker is started asynchronously, so the looper is idled until MainActivity has
        // queued it; the assert turns a timeout into a failure instead of opening a null intent.
        assertTrue(UiSteps.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Activity picker = UiSteps.open(shadowOf(main).getNextStartedActivity());
        assertTrue(picker instanceof ShareActivity);
        RecyclerView dialogs = picker.findViewById(R.id.rv_dialogs);
        // Waits for all 7 picker rows, so the lookup by name below runs on a fully loaded list.
        assertTrue(UiSteps.idleUntil(() -> UiSteps.rows(dialogs).size() == 7));
        UiSteps.row(dialogs, "Anna Smirnova").performClick();
        // Picking a row finishes the picker, and the next activity the picker started is the
        // chosen conversation.
        assertTrue(picker.isFinishing());
        Activity anna = UiSteps.open(shadowOf(picker).getNextStartedActivity());
        assertTrue(anna instanceof DialogActivity);
        return anna;
    }

    /** Taps send and runs the send queue the app starts, as the system would. */
    private static void send(Activity dialog) {
        // The send tap can start more than one service. The loop takes intents off the queue,
        // discarding any that are not for MessagingService, and runs only the MessagingService
        // intent, as the system would.
        dialog.findViewById(R.id.btn_send).performClick();
        Intent queued;
        do {
            queued = shadowOf(dialog).getNextStartedService();
        } while (!queued.getComponent().getClassName().equals(MessagingService.class.getName()));
        UiSteps.startService(queued);
    }

    @Test
    public void sharedTextIsSentToThePickedConversation() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: https://example.org/trip");

        Activity anna = shareToAnna(send);
        EditText composer = anna.findViewById(R.id.ed_message);
        // The composer is filled with the EXTRA_TEXT value asynchronously, so the test waits for
        // an exact match before it taps send.
        assertTrue(UiSteps.idleUntil(() -> composer.getText().toString().equals("Look: https://example.org/trip")));
        send(anna);

        // newest(server, 2) reads the latest message the server holds for peer 2, the conversation
        // Anna's row led to; the wait ends once its body is the shared text.
        assertTrue(UiSteps.idleUntil(() -> "Look: https://example.org/trip".equals(newest(server, 2).get("body"))));
        // from_id 1 shows the message was stored as sent by user 1, not as one received from Anna.
        assertEquals(1, ((Number) newest(server, 2).get("from_id")).intValue());
    }

    @Test
    public void sharedImageIsUploadedAndSentToThePickedConversation() throws Exception {
        // Without this grant the app could not read the file URI passed in EXTRA_STREAM.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        // A solid 64×48 image; its width and height are compared below with what the server stored
        // after the upload.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));

        Activity anna = shareToAnna(send);
        AttachmentsLayout attachments = (AttachmentsLayout) UiSteps.find(anna.getWindow().getDecorView(), AttachmentsLayout.class);
        // Send is tapped only after both hold: the server has seen photos.saveMessagesPhoto, and
        // the attachments provider reports the upload finished.
        assertTrue(UiSteps.idleUntil(() -> !server.calls("photos.saveMessagesPhoto").isEmpty()
                && attachments.getAttachmentsProvider().isUploadFinished()));
        send(anna);

        assertTrue(UiSteps.idleUntil(() -> String.valueOf(newest(server, 2).get("attachments")).contains("type=photo")));
        // attachments is a list of maps; the first map's "photo" entry holds the stored
        // dimensions, 64 and 48.
        Map<?, ?> photo = (Map<?, ?>) ((Map<?, ?>) ((List<?>) newest(server, 2).get("attachments")).get(0)).get("photo");
        assertEquals(64, ((Number) photo.get("width")).intValue());
        assertEquals(48, ((Number) photo.get("height")).intValue());
    }
}
