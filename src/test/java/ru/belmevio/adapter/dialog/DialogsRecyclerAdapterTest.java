/*
 * Exercises DialogsRecyclerAdapter directly, with no activity. It covers service rows (cloud and
 * notification headers, the spy separator, the loading row), user, chat and community dialog rows,
 * and their order by the newest message's date. It also covers lookup and removal by peer id, and
 * creating, binding and clicking every kind of holder. The factories build VKApiDialog and
 * VKApiMessage objects by hand. rows() turns the adapter into short labels, so whole orderings can
 * be compared as one list. JUnit creates a new test object for every test, so each test starts
 * with an empty adapter.
 */
package ru.belmevio.adapter.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.belmevio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsRecyclerAdapterTest {

    /**
     * The peer id under which the adapter finds chat 7, as dialogsAreFoundAndRemovedByPeerId
     * shows.
     */
    private static final int CHAT_PEER = 2000000007;

    private final DialogsRecyclerAdapter adapter = new DialogsRecyclerAdapter();

    /**
     * user_id and from_id are equal, and the body is built from the date, so every message stays
     * distinct by its date.
     */
    private static VKApiMessage message(int userId, long date, boolean out) {
        VKApiMessage m = new VKApiMessage();
        m.user_id = userId;
        m.from_id = userId;
        m.date = date;
        m.out = out;
        m.body = "body " + date;
        return m;
    }

    private static VKApiDialog userDialog(int userId, long date) {
        VKApiDialog d = new VKApiDialog();
        d.message = message(userId, date, false);
        return d;
    }

    /**
     * The chat's message comes from user 5, like the user dialog, so only chat_id and the title
     * mark it as a chat.
     */
    private static VKApiDialog chatDialog(long date) {
        VKApiDialog d = new VKApiDialog();
        d.chat_id = 7;
        d.message = message(5, date, false);
        d.message.title = "Chat title";
        return d;
    }

    /** Server page, newest first: user 5, chat 7, community 9. */
    private static List<VKApiDialog> page() {
        // Dates 300, 200 and 100, newest first; -9 is a negative peer id and is shown as a
        // community row.
        return new ArrayList<>(Arrays.asList(userDialog(5, 300), chatDialog(200), userDialog(-9, 100)));
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DialogItem item = adapter.getDialogItem(i);
            switch (item.getViewType()) {
                // Types 1, 2 and 3 are the user, chat and community rows, labelled by message
                // date; a header with null text is the cloud row, one with text the notification.
                case 1: case 2: case 3: rows.add("d" + item.getDialog().message.date); break;
                case DialogItem.HEADER: rows.add(item.getText() == null ? "cloud" : "note"); break;
                case DialogItem.SEPARATOR: rows.add("spy"); break;
                case DialogItem.LOADING: rows.add("loading"); break;
                default: rows.add("?" + item.getViewType());
            }
        }
        return rows;
    }

    @Test
    public void newMessageMovesDialogToTopBelowServiceRowsKeepingDateOrder() {
        adapter.addCloudItem();
        adapter.addNotificationItem("themes");
        adapter.addSpyModeItem();
        adapter.addDialogs(page());
        // The notification row goes above the cloud row even though it was added later, and the
        // spy separator sits directly above the dialogs.
        assertEquals(Arrays.asList("note", "cloud", "spy", "d300", "d200", "d100"), rows());
        assertEquals(1, adapter.getDialogItem(3).getViewType());
        assertEquals(2, adapter.getDialogItem(4).getViewType());
        assertEquals(3, adapter.getDialogItem(5).getViewType());

        // A new incoming chat message without a title: the chat moves up, keeps its title and
        // gains one unread.
        assertEquals(3, adapter.updateDialogMessage(adapter.findDialogPosition(CHAT_PEER), message(5, 400, false)));
        // The user's own message to the community: no unread.
        assertEquals(3, adapter.updateDialogMessage(adapter.findDialogPosition(-9), message(-9, 500, true)));
        // The community moved to the top with 500, the chat with 400 sits below it, and the user
        // dialog at 300 follows.
        assertEquals(Arrays.asList("note", "cloud", "spy", "d500", "d400", "d300"), rows());

        VKApiDialog chat = adapter.getDialogItem(4).getDialog();
        assertEquals("Chat title", chat.message.title);
        // The chat keeps its title from the old message, and the new incoming message raised
        // unread from 0 to 1.
        assertEquals(1, chat.unread);
        // The community's new message is outgoing, so its unread count stays 0.
        assertEquals(0, adapter.getDialogItem(3).getDialog().unread);

        // A dialog that arrives with a new message goes on top too; one of no known kind is dropped.
        adapter.addDialog(userDialog(6, 600));
        // A dialog with neither a chat id nor a message is of no known kind and adds no row.
        adapter.addDialog(new VKApiDialog());
        assertEquals(Arrays.asList("note", "cloud", "spy", "d600", "d500", "d400", "d300"), rows());
        // Position 0 holds the notification header, not a dialog, so the update is refused with
        // -1.
        assertEquals(-1, adapter.updateDialogMessage(0, message(5, 700, false)));
    }

    @Test
    public void dialogsAreFoundAndRemovedByPeerId() {
        adapter.addCloudItem();
        adapter.addDialogs(page());

        // With the cloud row at 0, dialogs start at 1; a bare 7 is not a peer id, so it is not
        // found.
        assertEquals(1, adapter.findDialogPosition(5));
        assertEquals(2, adapter.findDialogPosition(CHAT_PEER));
        assertEquals(3, adapter.findDialogPosition(-9));
        assertEquals(-1, adapter.findDialogPosition(7));

        adapter.removeDialog(CHAT_PEER);
        // Removing an unknown peer changes nothing.
        adapter.removeDialog(12345);
        assertEquals(-1, adapter.findDialogPosition(CHAT_PEER));
        // Removing the chat moves the community up from 3 to 2.
        assertEquals(2, adapter.findDialogPosition(-9));
        assertEquals(2, adapter.countDialogs());
    }

    @Test
    public void serviceRowsStaySingleAndNextPageGoesAboveLoadingRow() {
        adapter.addDialogs(page());
        adapter.addProgressItem();
        adapter.addProgressItem();
        // The second addProgressItem added no second loading row, and the next page is inserted
        // above the loading row.
        adapter.addDialogs(new ArrayList<>(Arrays.asList(userDialog(4, 50))));
        assertEquals(Arrays.asList("d300", "d200", "d100", "d50", "loading"), rows());
        adapter.removeProgressItem();

        adapter.addCloudItem();
        adapter.addNotificationItem("themes");
        adapter.addNotificationItem("themes");
        adapter.addSpyModeItem();
        adapter.addSpyModeItem();
        // Repeated adds are ignored, and the service rows take fixed places whatever order they
        // were added in.
        assertEquals(Arrays.asList("note", "cloud", "spy", "d300", "d200", "d100", "d50"), rows());

        adapter.removeNotificationItem();
        adapter.removeSpyModeItem();
        assertEquals(Arrays.asList("cloud", "d300", "d200", "d100", "d50"), rows());
        // countDialogs counts dialog rows only: four, with the cloud row left out.
        assertEquals(4, adapter.countDialogs());
    }

    @Test
    public void everyRowCreatesAndBindsItsHolder() {
        // The app theme is applied so the row layouts can be inflated.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Vk);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));

        final List<String> clicks = new ArrayList<>();
        adapter.setDialogClickListener(new DialogsRecyclerAdapter.DialogClickListener() {
            @Override public void onDialogClick(VKApiDialog dialog) { clicks.add("user"); }
            @Override public void onChatClick(VKApiDialog dialog) { clicks.add("chat"); }
            @Override public void onGroupClick(VKApiDialog dialog) { clicks.add("group"); }
            @Override public void onCloudClick() { clicks.add("cloud"); }
        });
        adapter.setNotificationListener(action -> clicks.add(action));

        adapter.addCloudItem();
        adapter.addNotificationItem("themes");
        adapter.addSpyModeItem();
        adapter.addDialogs(page());
        // User 5 gets an incoming message, moves to position 3 and gets one unread.
        adapter.updateDialogMessage(adapter.findDialogPosition(5), message(5, 400, false));
        adapter.addProgressItem();

        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            // Every row is clicked once; the listeners above record what each click reached.
            holder.itemView.performClick();
            // Position 3 is user 5 after the update: the unread badge shows 1 and the status icon
            // is hidden.
            if (holder instanceof DialogsRecyclerAdapter.DialogViewHolder && position == 3) {
                DialogsRecyclerAdapter.DialogViewHolder vh = (DialogsRecyclerAdapter.DialogViewHolder) holder;
                assertEquals("1", vh.tvUnread.getText().toString());
                assertEquals(View.VISIBLE, vh.tvUnread.getVisibility());
                assertEquals(View.GONE, vh.ivStatus.getVisibility());
            }
            // Position 1 is the cloud header, titled bottom_cloud.
            if (holder instanceof DialogsRecyclerAdapter.HeaderViewHolder && position == 1) {
                assertEquals(context.getString(R.string.bottom_cloud),
                        ((DialogsRecyclerAdapter.HeaderViewHolder) holder).tvTitle.getText().toString());
            }
        }
        // Clicks arrive in row order: the notification's action, the cloud, then the user, chat
        // and community rows; the separator and loading rows record nothing.
        assertEquals(Arrays.asList("themes", "cloud", "user", "chat", "group"), clicks);
        assertTrue(adapter.getItemViewType(adapter.getItemCount() - 1) == DialogItem.LOADING);
    }
}
