package ru.belmevio.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.dependencies.emoji.EmojiSpan;
import ru.belmevio.fragment.dialogs.DialogsFragment;
import ru.belmevio.service.messaging.MessagingService;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await20s;

/**
 * The emoji button of a conversation opened from the main screen shows the emoji panel (no soft keyboard reports a
 * height here); a tapped emoji, or one held and picked from its skin popup, is typed as an image span, goes out as text, shows as an image in the sent and the
 * received bubbles, and comes back first on the panel of the next conversation opened.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardJobTest {

    private static final String ROCKET = new String(Character.toChars(0x1F680));

    private VkStubServer server;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInAfresh();
        server.setLongPollHoldMillis(100);
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    private DialogsFragment dialogs() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogsFragment) return (DialogsFragment) f;
        }
        return null;
    }

    private String firstRowText() {
        RecyclerView rows = dialogs().getView() == null ? null : dialogs().getView().findViewById(R.id.rv_dialogs);
        return rows == null || rows.getChildCount() == 0 ? null
                : ((TextView) rows.getChildAt(0).findViewById(R.id.tv_text)).getText().toString();
    }

    /** Taps the first row of the conversations page (the newest, Anna's) and opens the screen it starts. */
    private BaseDialogFragment openFirstConversation() throws Exception {
        RecyclerView rows = dialogs().getView().findViewById(R.id.rv_dialogs);
        rows.getChildAt(0).performClick();
        AppCompatActivity screen = UiSteps.open(shadowOf(main).getNextStartedActivity());
        BaseDialogFragment fragment = (BaseDialogFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // History from the server, and the emoji panel built 500 ms after the view.
        await20s(() -> fragment.emojiPanel != null && fragment.rvMessages.getChildCount() > 0);
        return fragment;
    }

    private static RecyclerView emojiPage() throws InterruptedException {
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        await20s(() -> panel.getContentView().findViewById(R.id.rv_emojis) != null);
        RecyclerView page = panel.getContentView().findViewById(R.id.rv_emojis);
        await20s(() -> page.getChildCount() > 1);
        return page;
    }

    /** The text of the message bubble showing exactly this text, or null. */
    private static Spanned bubbleText(RecyclerView messages, String text) {
        for (int i = messages.getChildCount() - 1; i >= 0; i--) {
            TextView tv = messages.getChildAt(i).findViewById(R.id.tv_text);
            if (tv != null && text.equals(tv.getText().toString())) return (Spanned) tv.getText();
        }
        return null;
    }

    private static boolean bubbleShows(RecyclerView messages, String text) {
        return bubbleText(messages, text) != null;
    }

    private static int emojiSpans(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), EmojiSpan.class).length;
    }

    @Test
    public void tappedEmojiIsSentShownAsImageInBubblesAndKeptAsRecent() throws Exception {
        server.receiveMessage(2, 2, "Hello " + ROCKET);
        Activity welcome = UiSteps.launch();
        main = UiSteps.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        // The conversations page, refreshed from the server: Anna's conversation with her new message on top.
        await20s(() -> ("Hello " + ROCKET).equals(firstRowText()));

        BaseDialogFragment dialog = openFirstConversation();
        // The received text shows its emoji as an image.
        await20s(() -> bubbleShows(dialog.rvMessages, "Hello " + ROCKET));
        assertEquals(1, emojiSpans(bubbleText(dialog.rvMessages, "Hello " + ROCKET)));

        dialog.ivEmoji.performClick();
        assertTrue(dialog.emojiPanel.isShowing());
        // The emoji page: one titled section per category, in the provider's order.
        RecyclerView page = emojiPage();
        assertEquals(main.getString(R.string.emoji_category_travel), ((TextView) page.getChildAt(0)).getText().toString());
        // Held, an emoji opens its skin popup with the base emoji first; a tap there types it.
        page.getChildAt(1).performLongClick();
        PopupWindow skins = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(skins.isShowing());
        ((ViewGroup) skins.getContentView().findViewById(R.id.container)).getChildAt(0).performClick();
        assertFalse(skins.isShowing());
        String typed = dialog.edMessage.getText().toString();
        assertEquals(1, emojiSpans(dialog.edMessage.getText()));

        dialog.btnSend.performClick();
        Intent service;
        do {
            service = shadowOf(main.getApplication()).getNextStartedService();
            assertNotNull("MessagingService not started", service);
        } while (!MessagingService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(MessagingService.class, service).create().startCommand(0, 1);
        await20s(() -> bubbleShows(dialog.rvMessages, typed) && !server.calls("messages.send").isEmpty());
        List<Map<String, String>> sent = server.calls("messages.send");
        assertEquals(typed, sent.get(sent.size() - 1).get("message"));
        assertEquals(1, emojiSpans(bubbleText(dialog.rvMessages, typed)));

        // Closing the panel keeps the emoji as used: the next panel opens with it first.
        dialog.ivEmoji.performClick();
        assertFalse(dialog.emojiPanel.isShowing());
        dialog.getActivity().finish();
        BaseDialogFragment again = openFirstConversation();
        again.ivEmoji.performClick();
        page = emojiPage();
        assertEquals(main.getString(R.string.emoji_freq_used), ((TextView) page.getChildAt(0)).getText().toString());
        page.getChildAt(1).performClick();
        assertEquals(typed, again.edMessage.getText().toString());
    }
}
