/*
 * Lets the user select at least countToShare friends, then sends each of them a message with a
 * fixed wall attachment, queued one after another through a SequentialRunner. The selection
 * listener keeps the activity title and the send item's enabled state in step with the selection.
 * onPrepareOptionsMenu repeats the enabled check from selectedCount, because the menu can appear
 * after the selection changes. When the queue empties, the number of finished sends is added to
 * AppPreferences and returned as "shares_sent_count".
 */
package ru.belmevio.fragment.users.pick;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import ru.belmevio.R;
import ru.belmevio.activity.users.ShareAppUsersActivity;
import ru.belmevio.adapter.user_pick.PickUsersRecyclerAdapter;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.dialog.LoadingDialog;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.rx.SequentialRunner;

public class ShareAppUsersFragment extends BasePickUsersFragment {
    private ShareAppUsersActivity activity;
    /**
     * Incremented in onItemDone and read once the queue is empty.
     */
    private int                   sharesSent = 0;
    /**
     * Read from the "count_to_share" argument, defaulting to 1 when the key is absent. With no
     * arguments it stays 0, and since 0 >= 0, send is enabled even with nothing selected.
     */
    private int                   countToShare = 0;
    private SequentialRunner<Integer> batchSender = new SequentialRunner<>(1000);
    /**
     * Stays null until onPrepareOptionsMenu runs, so early selection changes skip the menu update.
     */
    private Menu menu;
    private int selectedCount = 0;

    private void shareToSelected() {
        String[]        attachments = new String[] {"wall-149154038_10"};
        Dialog pgDialog = new LoadingDialog(getActivity()).show();

        // One send request is enqueued for each selected id, with the id converted to a user peer
        // id.
        for (int target : adapter.getSelectedIds()) {
            batchSender.enqueue(VkApi.sendMessageArrays(VkMessageHelper.toUserPeerId(target), 0, null, attachments, null));
        }

        // The listener is set before start(), so completion callbacks reach this dialog and
        // counter.
        batchSender.setListener(new SequentialRunner.Listener() {
            @Override
            public void onQueueEmpty() {
                pgDialog.dismiss();
                AppPreferences.incrementShareAppCount(sharesSent, getContext());

                Intent intent = new Intent();
                intent.putExtra("shares_sent_count", ShareAppUsersFragment.this.sharesSent);
                finishWithResult(intent);
            }

            @Override
            public void onItemDone() {
                Analytics.getInstance().logEvent("app", "share");
                ShareAppUsersFragment.this.sharesSent++;
            }
        });

        batchSender.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_users_pick;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        activity.updateTitle(0, countToShare);
        adapter.setSelectionListener(new PickUsersRecyclerAdapter.SelectionListener() {
            @Override
            public void onSelectionCountChanged(int currentCount) {
                activity.updateTitle(currentCount, countToShare);
                selectedCount = currentCount;

                if (menu != null) {
                    MenuItem send = menu.findItem(R.id.action_send);

                    // For example, with countToShare 3, selecting a third friend enables send at
                    // full icon alpha 255. Deselecting back to 2 disables it and dims the icon to
                    // 65.
                    if (currentCount >= countToShare) {
                        send.setEnabled(true);
                        send.getIcon().setAlpha(255);
                    } else {
                        send.setEnabled(false);
                        send.getIcon().setAlpha(65);
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only while the search box has text; otherwise it returns false.
        return clearSearch();
    }

    @Override
    public void onAttach(Context context) {
        // The host is checked before super.onAttach, and any other host type throws. initViews and
        // the selection listener call updateTitle on this activity.
        if (getActivity() instanceof ShareAppUsersActivity) {
            activity = (ShareAppUsersActivity) getActivity();
        } else {
            throw new IllegalStateException("Parent activity should be instance of " + ShareAppUsersActivity.class.getName());
        }

        super.onAttach(context);

        Bundle arguments = getArguments();
        if (arguments != null) {
            countToShare = arguments.getInt("count_to_share", 1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_user_share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_send) {
            shareToSelected();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        this.menu = menu;

        // Send is enabled only while the current selection reaches countToShare.
        MenuItem send = menu.findItem(R.id.action_send);
        if (selectedCount >= countToShare) {
            send.setEnabled(true);
            send.getIcon().setAlpha(255);
        } else {
            send.setEnabled(false);
            send.getIcon().setAlpha(65);
        }
    }
}
