/*
 * Drives the conversation screen through its views the way a user would: each test signs in, opens
 * the main screen with its long poll, taps a conversation row and then works the screen's rows,
 * menus and dialogs. Each result is checked twice, once on screen (row texts, item view types,
 * visibility) and once in what the server object records or returns for API calls. The helpers
 * share the server field set before each test, and `open` returns only after the history has
 * loaded. Asynchronous results are polled with `await`, while `idleFor` only lets dialogs and
 * scrolls settle.
 */
package ru.belmevio.fragment.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.profile.UserProfileActivity;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.longpoll.LongpollTyping;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.service.LongpollService;
import ru.belmevio.service.messaging.MessagingService;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await;
import static ru.belmevio.testing.UiSteps.newest;
import static ru.belmevio.testing.UiSteps.row;
import static ru.belmevio.testing.UiSteps.rows;
import static ru.belmevio.testing.UiSteps.runStarted;

/**
 * The conversation screen, walked as the user does from the main screen's conversation list, signed in
 * to the stand-in server (user 1, Ivan) with the long poll and the send queue running as the app starts them; and a
 * send refused while a photo is still uploading.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {

    /**
     * Reassigned before every test; `held`, `sentElsewhere` and `chatMember` read or drive this
     * server's state, and tests query its recorded calls.
     */
    private VkStubServer server;

    @Before
    public void signIn() throws Exception {
        // Each test gets the server returned by this sign-in, so state one test leaves on an
        // earlier server object is not read through this field.
        server = StubSignIn.signInWithNoSavedList();
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        // The chat's settings go back to their defaults for the tests that follow.
        RealmRepository.saveChat(new StateBag().setId(2000000001).putBoolean("notifications_enabled", true)
                .putBoolean("spy_mode_enabled", false)).blockingAwait();
        VKSdk.logout();
    }

    /** The main screen, with the long poll it starts, once its list shows the conversations. */
    private MainActivity openMain(Intent intent) {
        MainActivity main = UiSteps.start(MainActivity.class, intent);
        // The main screen only starts the long poll service; running it here is what makes
        // server-side changes reach the open screens.
        runStarted(LongpollService.class);
        // The list counts as loaded once it has at least six rows; callers then look rows up by
        // their titles.
        await("the conversation list", () -> rows(main.findViewById(R.id.rv_dialogs)).size() >= 6);
        return main;
    }

    /** Taps the conversation's row in the main screen's list and opens the screen it starts. */
    private BaseDialogFragment open(String title) {
        MainActivity main = openMain(new Intent());
        row(main.findViewById(R.id.rv_dialogs), title).performClick();
        // The tap only records a started intent; `UiSteps.open` turns that intent into the
        // conversation activity whose fragment sits in `R.id.container`.
        AppCompatActivity screen = UiSteps.open(shadowOf(main).getNextStartedActivity());
        BaseDialogFragment fragment = (BaseDialogFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // Returning before the history arrives would let tests search rows that are not there yet.
        await("the history", () -> fragment.messagesAdapter.countMessages() > 0);
        UiSteps.idleFor(300);
        return fragment;
    }

    private static String shown(BaseDialogFragment fragment) {
        // Rows are joined with newlines, so `contains` checks are substring checks that pass if
        // any row's text contains the words.
        return String.join("\n", rows(fragment.rvMessages));
    }

    /** Picks an item of the list dialog on screen. */
    private static void choose(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by exact string, so an item whose text differs, even slightly,
            // ends in the `AssertionError` below rather than a wrong click.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Passes the index as both position and id; the clicked view is null.
                list.performItemClick(null, i, i);
                UiSteps.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiSteps.idleFor(100);
    }

    private static void applyDeleteSheet() {
        // No idling follows, so callers wait for the deletion with `await`.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply).performClick();
    }

    private Map<?, ?> held(int messageId) {
        // `messages.getById` with one id; item 0 is that message, and the casts assume the server
        // answers with maps and lists.
        return (Map<?, ?>) ((List<?>) ((Map<?, ?>) server.call("messages.getById", "message_ids", String.valueOf(messageId))).get("items")).get(0);
    }

    private static Object firstForwarded(Map<?, ?> message) {
        // The body of the first entry in `fwd_messages`, which the reply and forward tests compare
        // to the original text.
        return ((Map<?, ?>) ((List<?>) message.get("fwd_messages")).get(0)).get("body");
    }

    /** A message of the user's sent from another device: the server holds it and the long poll brings it. */
    private int sentElsewhere(BaseDialogFragment dialog, int peer, String text) {
        // The server returns the new message id; waiting until the text shows proves the long poll
        // carried it to this screen.
        int id = ((Number) server.call("messages.send", "peer_id", String.valueOf(peer), "message", text)).intValue();
        await("the message " + text, () -> shown(dialog).contains(text));
        return id;
    }

    private void send(BaseDialogFragment dialog, String text) {
        dialog.edMessage.setText(text);
        dialog.btnSend.performClick();
        // Clicking send only queues the message; running the started messaging service is what
        // calls the server.
        runStarted(MessagingService.class);
    }

    /** The action bar's button for a menu item. */
    private static View actionButton(View view, int itemId) {
        // Depth-first search of the view tree; it returns the first matching action button, or
        // null if none is found, which makes the caller's click throw.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = actionButton(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean chatMember(int userId) {
        // Member ids come back as numbers, compared by `intValue` against the user id.
        for (Object id : (List<?>) ((Map<?, ?>) server.call("messages.getChat", "chat_id", "1")).get("users")) {
            if (((Number) id).intValue() == userId) return true;
        }
        return false;
    }

    @Test
    public void historyShowsTheNewestPageAndLoadsOlderOnScrollUp() {
        // Forty-five notes from Anna make the history longer than one page: the first page holds
        // the 40 newest messages, notes 6 to 45, so the older greeting is not yet shown.
        for (int i = 1; i <= 45; i++) server.receiveMessage(2, 2, "note " + i);
        BaseDialogFragment dialog = open("Anna Smirnova");

        assertEquals("Anna Smirnova", dialog.tvTitle.getText().toString());
        assertEquals(40, dialog.messagesAdapter.countMessages());
        assertTrue(shown(dialog).contains("note 45"));
        assertFalse(shown(dialog).contains("Hi! How are you?"));

        // Scrolled to the top on a phone-sized screen.
        dialog.rvMessages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        dialog.rvMessages.layout(0, 0, 1080, 1920);
        dialog.rvMessages.scrollBy(0, -100000);
        // 49 = 40 first-page messages + 5 remaining notes + 4 messages the conversation held
        // before the notes; the second history call asks from offset 40.
        await("the older page", () -> dialog.messagesAdapter.countMessages() == 49);
        assertEquals("40", server.calls("messages.getHistory").get(1).get("offset"));
        assertTrue(shown(dialog).contains("Hi! How are you?"));
    }

    @Test
    public void typedTextIsSentThroughTheQueueAndShownAsSent() {
        BaseDialogFragment dialog = open("Anna Smirnova");
        send(dialog, "See you at ten");
        // The composer is emptied at once, before the server has the message.
        assertEquals("", dialog.edMessage.getText().toString());

        await("the sent message", () -> "See you at ten".equals(newest(server, 2).get("body")));
        // An `out` of 1 marks the stored message as sent by the signed-in user.
        assertEquals(1, ((Number) newest(server, 2).get("out")).intValue());
        // The pending bubble (5) gives way to the message the long poll brings back (an own message, 17).
        await("the sent bubble", () -> dialog.messagesAdapter.getItemViewType(dialog.messagesAdapter.getItemCount() - 1) == 17);
        assertTrue(shown(dialog).contains("See you at ten"));
    }

    @Test
    public void atSignOffersTheChatMembersAndAPickInsertsTheMention() {
        BaseDialogFragment chat = open("Weekend trip");
        // The mention list can only offer members once the screen has loaded them into
        // `chatUsers`, read here by reflection.
        await("the chat members", () -> ReflectionHelpers.getField(chat, "chatUsers") != null);

        chat.edMessage.setText("Hi @");
        RecyclerView members = chat.vgAttachments.findViewById(R.id.rv_addressees);
        assertTrue(rows(members).toString(), rows(members).toString().contains("Boris Kuznetsov"));
        row(members, "Anna Smirnova").performClick();

        // The pick replaces the `@` with the user's link form and first name plus a trailing
        // space, then closes the member list.
        assertEquals("Hi [id2|Anna] ", chat.edMessage.getText().toString());
        assertTrue(chat.vgAttachments.findViewById(R.id.rv_addressees) == null);
    }

    @Test
    public void messageActionsReplyCopyEditAndDelete() {
        BaseDialogFragment dialog = open("Anna Smirnova");

        // Reply: the tapped message goes into the composer and out forwarded with the answer.
        row(dialog.rvMessages, "Coffee tomorrow?").performClick();
        choose(dialog.getString(R.string.menu_reply));
        send(dialog, "Sure");
        await("the reply", () -> "Sure".equals(newest(server, 2).get("body")));
        // The reply goes out as a new message whose first forwarded message is the one tapped.
        assertEquals("Coffee tomorrow?", firstForwarded(newest(server, 2)));

        row(dialog.rvMessages, "Coffee tomorrow?").performClick();
        choose(dialog.getString(R.string.menu_copy_text));
        ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Coffee tomorrow?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Edit is offered for a recent message of the user's.
        int mine = sentElsewhere(dialog, 2, "Meet at 9");
        row(dialog.rvMessages, "Meet at 9").performClick();
        choose(dialog.getString(R.string.menu_edit));
        // The edit dialog is the newest dialog; its text field is found by type, not by id.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) UiSteps.find(edit.getWindow().getDecorView(), EditText.class)).setText("Meet at 10");
        confirm();
        await("the edit", () -> shown(dialog).contains("Meet at 10"));
        assertEquals("Meet at 10", held(mine).get("body"));

        row(dialog.rvMessages, "Meet at 10").performClick();
        choose(dialog.getString(R.string.menu_delete));
        applyDeleteSheet();
        await("the deletion", () -> !shown(dialog).contains("Meet at 10"));
        // The server keeps the deleted message and marks it with `deleted` 1, which is how the
        // deletion is checked here.
        assertEquals(1, ((Number) held(mine).get("deleted")).intValue());
    }

    @Test
    @Config(qualifiers = "w600dp-h1024dp") // a wide action bar holds all four actions, none in the overflow
    public void longPressSelectsMessagesAndTheSelectionIsDeleted() {
        BaseDialogFragment dialog = open("Anna Smirnova");
        int first = sentElsewhere(dialog, 2, "One");
        int second = sentElsewhere(dialog, 2, "Two");

        // A long press starts selection and a plain tap then adds the second message; the title
        // then starts with the count, "2 | ".
        row(dialog.rvMessages, "One").performLongClick();
        row(dialog.rvMessages, "Two").performClick();
        UiSteps.idleFor(200);
        View bar = dialog.getActivity().getWindow().getDecorView();
        // The window is measured and laid out at a fixed size before its text is read and the
        // delete button is looked up.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 1920);
        assertTrue(UiSteps.text(bar), UiSteps.text(bar).startsWith("2 | "));
        actionButton(bar, R.id.action_delete).performClick();
        UiSteps.idleFor(100);
        applyDeleteSheet();

        await("the deletion", () -> !shown(dialog).contains("One") && !shown(dialog).contains("Two"));
        assertEquals(1, ((Number) held(first).get("deleted")).intValue());
        assertEquals(1, ((Number) held(second).get("deleted")).intValue());
    }

    @Test
    public void forwardPicksAConversationWhereTheForwardIsSent() {
        BaseDialogFragment dialog = open("Anna Smirnova");
        row(dialog.rvMessages, "Coffee tomorrow?").performClick();
        choose(dialog.getString(R.string.menu_forward));

        Activity picker = UiSteps.open(shadowOf(dialog.getActivity()).getNextStartedActivity());
        RecyclerView list = picker.findViewById(R.id.rv_dialogs);
        await("the picker's list", () -> rows(list).toString().contains("Boris Kuznetsov"));
        row(list, "Boris Kuznetsov").performClick();
        // Picking a conversation finishes the picker and starts the target conversation with the
        // forward attached.
        assertTrue(picker.isFinishing());

        AppCompatActivity target = UiSteps.open(shadowOf(picker).getNextStartedActivity());
        BaseDialogFragment boris = (BaseDialogFragment) target.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(UiSteps.text(boris.vgAttachments), boris.vgAttachments.getForwardProvider().hasForward());
        boris.btnSend.performClick();
        runStarted(MessagingService.class);

        // Peer 3 is Boris's conversation; the check waits for a message there carrying
        // `fwd_messages`.
        await("the forward", () -> newest(server, 3).containsKey("fwd_messages"));
        assertEquals("Coffee tomorrow?", firstForwarded(newest(server, 3)));
    }

    @Test
    public void longPollBringsReadMarksEditsTypingAndNewMessages() {
        BaseDialogFragment dialog = open("Anna Smirnova");
        int mine = sentElsewhere(dialog, 2, "Ping");
        // Checked over the whole adapter range; the own message sent elsewhere counts as unread
        // until the peer reads it.
        assertFalse(dialog.messagesAdapter.getUnreadIds(0, dialog.messagesAdapter.getItemCount(), true).isEmpty());

        server.readByPeer(2);
        await("the read mark", () -> dialog.messagesAdapter.getUnreadIds(0, dialog.messagesAdapter.getItemCount(), true).isEmpty());

        server.call("messages.edit", "peer_id", "2", "message_id", String.valueOf(mine), "message", "Ping!");
        await("the edit", () -> shown(dialog).contains("Ping!"));

        // The typing line shows; it is looked at right after the screen handled the event, as its dots animate
        // without end under Robolectric's looper. Anna's message then ends it.
        AtomicBoolean typingShown = new AtomicBoolean();
        // Runs on the main thread after the screen handled the typing event; `getAndSet` makes
        // Anna's reply go out only on the first event that finds the typing line shown.
        EventBusHolder.getInstance().toObservable().filter(o -> o instanceof LongpollTyping).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (dialog.vgTyping.getVisibility() == View.VISIBLE && !typingShown.getAndSet(true)) server.receiveMessage(2, 2, "Pong");
        });
        server.typing(2);
        await("the new message", () -> shown(dialog).contains("Pong"));
        assertTrue(typingShown.get());
        // Anna's message hides the typing line again.
        assertEquals(View.GONE, dialog.vgTyping.getVisibility());
    }

    @Test
    public void chatMenuMutesAndLeavesTheChat() {
        BaseDialogFragment chat = open("Weekend trip");
        Activity screen = chat.getActivity();
        // The menu actions need the chat's settings loaded first.
        await("the chat's settings", () -> chat.chatSettings != null);

        shadowOf(screen).clickMenuItem(R.id.action_mute);
        await("the mute icon", () -> chat.ivMute.getVisibility() == View.VISIBLE);
        // Muting is stored in the repository under chat 2000000001, not only shown by the icon.
        assertFalse(RealmRepository.loadChat(2000000001).blockingGet().getBoolean("notifications_enabled", true));

        shadowOf(screen).clickMenuItem(R.id.action_delete_dialog);
        confirm();
        assertTrue(screen.isFinishing());
        // Confirming leaves the chat on the server and closes the screen; membership of user 1 is
        // polled until it drops.
        await("leaving the chat", () -> !chatMember(1));
        // The history is gone; what is left is the note that the user left.
        assertEquals("chat_kick_user", newest(server, 2000000001).get("action"));
        // A history count of 1 means only the leave note is left.
        assertEquals(1, ((Number) ((Map<?, ?>) server.call("messages.getHistory", "peer_id", "2000000001")).get("count")).intValue());
    }

    @Test
    public void headerTapOpensTheProfile() {
        BaseDialogFragment dialog = open("Anna Smirnova");
        dialog.vgTitle.performClick();
        Activity profile = UiSteps.open(shadowOf(dialog.getActivity()).getNextStartedActivity());
        assertTrue(profile instanceof UserProfileActivity);
        CollapsingToolbarLayout header = profile.findViewById(R.id.toolbar_collapsing);
        await("the profile", () -> "Anna Smirnova".equals(String.valueOf(header.getTitle())));
    }

    @Test
    public void sendIsRefusedWhileAPhotoIsStillUploading() throws Exception {
        // Writes a 64 by 48 PNG into the cache directory so the share intent has a real file to
        // upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted so the shared file can be read from external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A photo shared into the app from the gallery and sent to Anna; the server is slow to take it.
        server.holdUploads(true);
        MainActivity main = openMain(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        await("the share picker", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity picker = UiSteps.open(shadowOf(main).getNextStartedActivity());
        RecyclerView list = picker.findViewById(R.id.rv_dialogs);
        await("the share list", () -> rows(list).toString().contains("Anna Smirnova"));
        row(list, "Anna Smirnova").performClick();
        AppCompatActivity screen = UiSteps.open(shadowOf(picker).getNextStartedActivity());
        BaseDialogFragment dialog = (BaseDialogFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);

        dialog.edMessage.setText("Look");
        dialog.btnSend.performClick();
        // The refused send shows a toast and keeps both the typed text and the attachment.
        assertEquals(dialog.getString(R.string.error_wait_for_attachments_upload), ShadowToast.getTextOfLatestToast());
        assertEquals("Look", dialog.edMessage.getText().toString());
        assertTrue(dialog.vgAttachments.getAttachmentsProvider().hasAttachments());

        server.holdUploads(false);
        await("the upload", () -> dialog.vgAttachments.getAttachmentsProvider().isUploadFinished());
        dialog.btnSend.performClick();
        runStarted(MessagingService.class);
        await("the sent photo", () -> "Look".equals(newest(server, 2).get("body")));
        assertTrue(newest(server, 2).get("attachments").toString().contains("photo"));
        // Only the second click reached the server; the refused one queued nothing.
        assertEquals(1, server.calls("messages.send").size());
    }
}
