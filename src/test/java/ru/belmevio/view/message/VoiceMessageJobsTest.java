/*
 * Runs voice-message recording and playback end to end in a conversation opened by
 * openConversation, with each test signed in afresh against VkStubServer. Synthetic touch events
 * on the send button drive recording, and UiSteps.idleFor advances time. Outcomes are checked in
 * the server's recorded API calls and in the recording files left in the external cache. Playback
 * relies on ShadowMediaPlayer entries registered before the conversation opens, so the players
 * know each clip's length. After each test the session is logged out and every screen is closed.
 */
package ru.belmevio.view.message;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.stuff.AudioPlayer;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.view.PlayButton;
import ru.belmevio.view.attachment.message.AttachmentDocVoiceView;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.AttachmentSteps.await;
import static ru.belmevio.testing.AttachmentSteps.findAll;
import static ru.belmevio.testing.AttachmentSteps.openConversation;
import static ru.belmevio.testing.AttachmentSteps.pauseFrames;
import static ru.belmevio.testing.UiSteps.newest;

/**
 * Voice messages against the stand-in server: holding the send button records through the Vorbis recorder stand-in and
 * sends the recording; a voice message plays with its progress and goes on to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageJobsTest {

    /**
     * Created fresh for every test by signInAfresh; its recorded calls are what the assertions
     * read.
     */
    private VkStubServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInAfresh();
        app = RuntimeEnvironment.getApplication();
        // Recording audio and writing the file both need these permissions, so they are granted on
        // the shadow application.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pauseFrames();
    }

    @After
    public void signOut() {
        VKSdk.logout();
        // Idling for 100 ms after logout lets queued work run before the screens are closed.
        UiSteps.idleFor(100);
        UiSteps.closeAll();
    }

    /**
     * Builds a single-pointer event at the given x, with y fixed at 10 and both times set to now,
     * and sends it through the view's normal touch dispatch.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    private static File[] recordings() {
        // A recording is any file in the external cache whose name starts with "record"; a null
        // from listFiles becomes an empty array.
        File[] files = RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles((dir, name) -> name.startsWith("record"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void heldSendButtonRecordsAndSendsAVoiceMessage() throws Exception {
        BaseDialogFragment fragment = openConversation(2);
        View send = fragment.getView().findViewById(R.id.btn_send);

        // Pressing down alone makes the recording panel vg_record visible.
        touch(send, MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.vg_record).getVisibility());
        // The button is held for 1.6 s, longer than the one second at or below which a recording
        // is thrown away.
        UiSteps.idleFor(1600);
        touch(send, MotionEvent.ACTION_UP, 10);
        // Releasing the button queues a service start that Robolectric only records, so the test
        // starts that service itself and then waits for messages.send.
        UiSteps.startService(shadowOf(app).getNextStartedService());
        await(() -> server.calls("messages.send").size() == 1);

        // The upload server was requested with the type audio_message.
        assertEquals("audio_message", server.calls("docs.getUploadServer").get(0).get("type"));
        Map<?, ?> message = (Map<?, ?>) ((List<?>) newest(server, 2).get("attachments")).get(0);
        Map<?, ?> doc = (Map<?, ?>) message.get("doc");
        Map<?, ?> voice = (Map<?, ?>) ((Map<?, ?>) doc.get("preview")).get("audio_msg");
        // 16 kHz mono 16-bit samples for as long as the button was held.
        assertTrue(String.valueOf(doc.get("size")), ((Number) doc.get("size")).intValue() >= 32000);
        assertTrue(((Number) voice.get("duration")).intValue() >= 1);
        // The local recording file is removed after it is sent.
        await(() -> recordings().length == 0);
    }

    @Test
    public void shortPressOrSlideToCancelSendsNothing() throws Exception {
        BaseDialogFragment fragment = openConversation(2);
        View send = fragment.getView().findViewById(R.id.btn_send);

        // A second or less is thrown away.
        touch(send, MotionEvent.ACTION_DOWN, 10);
        UiSteps.idleFor(300);
        touch(send, MotionEvent.ACTION_UP, 10);
        // No service start and no file left behind show that the 300 ms press was dropped.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, recordings().length);

        // Sliding past the middle to the left cancels.
        touch(send, MotionEvent.ACTION_DOWN, 10);
        UiSteps.idleFor(1300);
        // Moving to x = -2000 takes the finger far to the left of the button, well past the
        // middle.
        touch(send, MotionEvent.ACTION_MOVE, -2000);
        UiSteps.idleFor(300);
        touch(send, MotionEvent.ACTION_UP, -2000);
        assertNull(shadowOf(app).getNextStartedService());
        // After another 500 ms, the absence of any upload server request shows that nothing was
        // sent in the background.
        UiSteps.idleFor(500);
        assertTrue(server.calls("docs.getUploadServer").isEmpty());
    }

    @Test
    public void recordingEndsWhenTheTouchIsCancelled() throws Exception {
        BaseDialogFragment fragment = openConversation(2);
        View send = fragment.getView().findViewById(R.id.btn_send);

        touch(send, MotionEvent.ACTION_DOWN, 10);
        UiSteps.idleFor(300);
        // A cancelled touch leaves no file behind, and the panel is hidden afterwards.
        touch(send, MotionEvent.ACTION_CANCEL, 10);
        assertEquals(0, recordings().length);
        await(() -> fragment.getView().findViewById(R.id.vg_record).getVisibility() == View.GONE);
    }

    @Test
    public void voiceMessagePlaysWithItsProgressThenTheNextOne() throws Exception {
        // Two incoming messages carry the voice documents doc2_2 and doc2_4.
        server.receiveMessage(2, 2, "", "doc2_2");
        server.receiveMessage(2, 2, "", "doc2_4");
        // The device's media player knows the length of each recording the stand-in serves.
        for (String id : new String[]{"2_2", "2_4"}) {
            Map<?, ?> doc = (Map<?, ?>) ((List<?>) server.call("docs.getById", "docs", id)).get(0);
            Map<?, ?> voice = (Map<?, ?>) ((Map<?, ?>) doc.get("preview")).get("audio_msg");
            // Each clip's mp3 link is registered with its duration in milliseconds (seconds times
            // 1000) and a preparation delay of 100 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) voice.get("link_mp3")),
                    new ShadowMediaPlayer.MediaInfo(((Number) voice.get("duration")).intValue() * 1000, 100));
        }
        BaseDialogFragment fragment = openConversation(2);
        RecyclerView messages = fragment.getView().findViewById(R.id.rv_messages);
        await(() -> findAll(messages, AttachmentDocVoiceView.class).size() == 2);
        AttachmentDocVoiceView first = findAll(messages, AttachmentDocVoiceView.class).get(0);
        AttachmentDocVoiceView second = findAll(messages, AttachmentDocVoiceView.class).get(1);
        // The views are taken in list order, and the second must hold document 4.
        assertEquals(4, second.getDocument().getId());
        TextView time = first.findViewById(R.id.tv_time);
        PlayButton play = first.findViewById(R.id.vg_play);
        // The idle view shows the clip's full length of 3 seconds.
        assertEquals("00:03", time.getText().toString());

        play.performClick();
        await(() -> play.getState() == AudioPlayer.PlaybackState.PLAYING);
        // The time left counts down as the waveform fills.
        await(() -> "00:01".equals(time.getText().toString()));
        assertEquals(AudioPlayer.PlaybackState.PLAYING, play.getState());

        // At its end the first is back at its full length and the next one plays.
        PlayButton next = second.findViewById(R.id.vg_play);
        await(() -> next.getState() == AudioPlayer.PlaybackState.PLAYING);
        // By the time the next clip plays, the first must already be stopped and reset to 00:03.
        assertEquals(AudioPlayer.PlaybackState.STOPPED, play.getState());
        assertEquals("00:03", time.getText().toString());
        // The test waits until the second clip has also played to its end.
        await(() -> next.getState() == AudioPlayer.PlaybackState.STOPPED);
    }
}
