/*
 * Shows a group chat's profile: its title, the participant list with add and remove actions, and
 * per-chat notification and spy-mode switches stored locally. onAttach resolves chatId from the
 * arguments, starts loading the stored settings and creates the participant adapter. initViews
 * then wires the views, and loadData fetches participants after a short delay. Network and storage
 * calls run on the io scheduler, report back on the main thread and are registered with
 * addDisposable. Saved settings are posted on the event bus, and deleting the chat posts its peer
 * id.
 */
package ru.belmevio.fragment.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.participants.ParticipantsRecyclerAdapter;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.dialog.ConfirmDialog;
import ru.belmevio.dialog.InputDialog;
import ru.belmevio.dialog.LoadingDialog;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.IntHolder;
import ru.belmevio.model.longpoll.LongpollUserStatus;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.SubscriberCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.view.settings.SettingsView;

public class ChatProfileFragment extends BaseFragment {

    /**
     * A full VKApiDialog under CHAT_ARG_KEY takes precedence; only without it is the bare id under
     * CHAT_ID_ARG_KEY read.
     */
    public static final String CHAT_ARG_KEY = ChatProfileFragment.class.getName() + "_chat";
    public static final String CHAT_ID_ARG_KEY = ChatProfileFragment.class.getName() + "_chat_id";
    /**
     * Created in onAttach only when null, so an existing instance and its rows are reused; the add
     * button is added before any users.
     */
    ParticipantsRecyclerAdapter participantsAdapter;

    @BindView(R.id.rv_participants)
    RecyclerView rvParticipants;
    @BindView(R.id.toolbar_collapsing)
    CollapsingToolbarLayout toolbarCollapsing;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vg_back)
    ViewGroup vgBack;
    @BindView(R.id.vg_notifications)
    SettingsView vgNotifications;
    @BindView(R.id.vg_spy_mode)
    SettingsView vgSpyMode;
    @BindView(R.id.vg_attachments)
    SettingsView vgAttachments;

    /**
     * -1 means unresolved; onAttach throws if it is still -1 after reading the arguments.
     */
    private int chatId = -1;
    private VKApiDialog chatDialog;
    /**
     * Null until loadChatSettings answers; both switch listeners ignore toggles while it is null,
     * so such changes are not saved.
     */
    private StateBag chatSettings;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_profile;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The custom back area finishes the whole host activity rather than just this fragment.
        vgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        participantsAdapter.setListener(new ParticipantsRecyclerAdapter.ParticipantListener() {
            @Override
            public void onAddClick() {
                // Opens a user picker for this fragment; the picked id is handled in
                // onActivityResult under PICK_USER_REQUEST_CODE.
                Navigator.openPickUser(ChatProfileFragment.this);
            }

            @Override
            public void onRemoveClick(int userId) {
                removeParticipant(chatId, userId);
            }

            @Override
            public void onItemClick(VKApiUser user) {
                // Tapping your own entry opens the self dialog instead of a profile.
                if (VkMessageHelper.getCurrentUserId() == user.id) {
                    Navigator.openSelfDialog(getActivity(), null, null);
                } else {
                    Navigator.openUserProfile(getActivity(), user);
                }
            }
        });

        rvParticipants.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvParticipants.setAdapter(participantsAdapter);
        vgAttachments.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                Navigator.openAttachmentsChat(getActivity(), chatId);
            }
        });

        // Settings may already be loaded if loadChatSettings finished before the views existed;
        // otherwise its callback sets the switches later. Notifications default to on.
        if (chatSettings != null) {
            vgNotifications.setChecked(chatSettings.getBoolean("notifications_enabled", true));
        }
        vgNotifications.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (chatSettings == null) {
                    return;
                }
                // The bag is changed in place and saved whole; saveChatSettings posts it on the
                // event bus once the save completes.
                chatSettings.putBoolean("notifications_enabled", checked);
                saveChatSettings(chatSettings);

                String status = checked ? "enabled" : "disabled";
                Analytics.getInstance().track("profile_settings", "notifications", status, null);
            }
        });
        if (chatSettings != null) {
            vgSpyMode.setChecked(chatSettings.getBoolean("spy_mode_enabled", false));
        }
        vgSpyMode.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (chatSettings == null) {
                    return;
                }
                chatSettings.putBoolean("spy_mode_enabled", checked);
                saveChatSettings(chatSettings);

                // Turning spy mode on shows an explanatory dialog with an OK button and no second
                // button; turning it off shows nothing.
                if (checked) {
                    ConfirmDialog.show(getContext(), R.string.settings_spy_mode, R.string.settings_spy_mode_description, R.string.ok, null);
                }

                String status = checked ? "enabled" : "disabled";
                Analytics.getInstance().track("profile_settings", "spy_mode", status, null);
            }
        });

        // The title is known here only when a full dialog was passed; with just an id the toolbar
        // title is set only after a successful edit.
        if (chatDialog != null) {
            toolbarCollapsing.setTitle(chatDialog.message.title);
        }
    }

    @Override
    protected void onEvent(Object event) {
        // Online-status updates from the long-poll stream go to the adapter; other event types are
        // ignored.
        if (event instanceof LongpollUserStatus) {
            participantsAdapter.updateOnline((LongpollUserStatus) event);
        }
    }

    @Override
    protected boolean loadData() {
        // Participants are requested 500 ms later on the UI thread rather than immediately.
        AndroidUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                loadParticipants(chatId);
            }
        }, 500);
        return true;
    }

    private void loadParticipants(final int chatId) {
        addDisposable(VkApi.getChatUsers(true, chatId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SubscriberCallback() {

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(getContext(), R.string.error_get_chat_users, Toast.LENGTH_LONG).show();
                    }

                    // Not an override: onNext calls it after an unchecked cast of the raw response
                    // to a user list, and users are appended only while the fragment is active.
                    public void onUsersLoaded(List<VKApiUser> users) {
                        if (isActive()) {
                            participantsAdapter.addUsers(users);
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        @SuppressWarnings("all") List<VKApiUser> users = (List<VKApiUser>) response;
                        onUsersLoaded(users);
                    }

                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logInfo("-------------------- onActivityResult requestCode=" + requestCode
                + " resultCode=" + resultCode);
        // Cancelled picks are dropped before the request code is examined.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Only PICK_USER_REQUEST_CODE is handled. Its result carries the picked user in the
            // "user_id" extra, where -1 means none.
            case Navigator.PICK_USER_REQUEST_CODE:
                if (data.hasExtra("user_id")) {
                    int userId = data.getIntExtra("user_id", -1);
                    if (userId != -1) {
                        addParticipant(chatId, userId);
                    }
                }

                break;
        }
    }

    private void addParticipant(final int chatId, final int userId) {
        // The loading dialog is dismissed on both outcomes, but only while the fragment is still
        // active.
        final Dialog dialog = new LoadingDialog(getActivity()).show();
        addDisposable(VkApi.addChatUser(chatId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {
                    @Override
                    public void onError(Throwable t) {
                        if (isActive()) {
                            dialog.dismiss();
                            Toast.makeText(getContext(), getString(R.string.error_chat_user_add), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isActive()) {
                            dialog.dismiss();
                            // The add call only reports completion, so the new user's profile is
                            // fetched separately before it is shown.
                            loadAddedParticipant(userId);
                        }
                    }
                }));
    }

    private void loadAddedParticipant(int userId) {
        addDisposable(VkApi.getUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<VKApiUser>() {
                    @Override
                    public void onSuccess(VKApiUser user) {
                        if (isActive()) {
                            // The local copy is marked as invited by the current user and then
                            // appended as a one-element array.
                            user.invited_by = VkMessageHelper.getCurrentUserId();
                            participantsAdapter.addUserArray(new VKApiUser[]{user});
                        }
                    }
                }));
    }

    private void removeParticipant(final int chatId, final int userId) {
        final Dialog dialog = new LoadingDialog(getActivity()).show();
        addDisposable(VkApi.removeChatUser(chatId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {
                    @Override
                    public void onComplete() {
                        if (isActive()) {
                            // The row is removed only after the server confirms; on failure the
                            // list is left unchanged.
                            participantsAdapter.removeUser(userId);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isActive()) {
                            Toast.makeText(getContext(), getString(R.string.error_chat_user_remove), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    }
                }));
    }

    //----------//
    //   Misc   //
    //----------//

    private void editChatTitle(int chatId, final String title) {
        // Called from the change-title menu action; the toolbar title changes only after the
        // server accepts the new title.
        final Dialog dialog = new LoadingDialog(getActivity()).show();
        addDisposable(VkApi.editChat(chatId, title)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {
                    @Override
                    public void onError(Throwable t) {
                        if (isActive()) {
                            dialog.dismiss();
                            Toast.makeText(getContext(), getString(R.string.error_chat_edit), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isActive()) {
                            dialog.dismiss();
                            toolbarCollapsing.setTitle(title);
                        }
                    }
                }));
    }

    private void saveChatSettings(final StateBag chat) {
        // The whole bag is saved, then the same object is posted on the event bus once the save
        // completes.
        addDisposable(RealmRepository.saveChat(chat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {
                    @Override
                    public void onComplete() {
                        EventBusHolder.getInstance().post(chat);
                    }
                }));
    }

    /**
     * Keyed by the chat's peer id, not the raw chat id. On success the switches are refreshed if
     * bound. On any error a new bag with notifications on and spy mode off is used, so later
     * toggles can be saved.
     */
    private void loadChatSettings(final int chatKey) {
        addDisposable(RealmRepository.loadChat(chatKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<StateBag>() {
                    @Override
                    public void onSuccess(StateBag chat) {
                        chatSettings = chat;
                        // This callback can arrive before the views are bound, hence the null
                        // checks.
                        if (vgNotifications != null) {
                            vgNotifications.setChecked(chatSettings.getBoolean("notifications_enabled", true));
                        }
                        if (vgSpyMode != null) {
                            vgSpyMode.setChecked(chatSettings.getBoolean("spy_mode_enabled", false));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        chatSettings = new StateBag().setId(chatKey)
                                .putBoolean("notifications_enabled", true)
                                .putBoolean("spy_mode_enabled", false);
                        if (vgNotifications != null) {
                            vgNotifications.setChecked(true);
                        }
                        if (vgSpyMode != null) {
                            vgSpyMode.setChecked(false);
                        }
                    }
                }));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        chatDialog = args.getParcelable(CHAT_ARG_KEY);
        // Example: a dialog with chat_id 7 gives chatId 7 and the int argument is ignored; with no
        // dialog and no int argument, chatId is -1 and attach throws.
        chatId = chatDialog != null ? chatDialog.chat_id : args.getInt(CHAT_ID_ARG_KEY, -1);
        if (chatId == -1) {
            throw new IllegalArgumentException("Missing or invalid arguments");
        }
        // The settings load starts before the views exist, so its result can arrive before or
        // after initViews.
        loadChatSettings(VkMessageHelper.toChatPeerId(chatId));
        if (participantsAdapter == null) {
            participantsAdapter = new ParticipantsRecyclerAdapter();
            participantsAdapter.addAddButton();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_chat_profile, menu);
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from the RecyclerView before the view is destroyed; the adapter
        // itself stays in the field.
        rvParticipants.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_change_title:
                // The input is prefilled with the current title when a dialog was passed, else it
                // is empty.
                InputDialog.show(getContext(), chatDialog != null ? chatDialog.message.title : "", new InputDialog.InputCallback() {
                    @Override
                    public void onInput(String text) {
                        editChatTitle(chatId, text);
                    }
                });
                return true;
            case R.id.action_delete_dialog_chat:
                ConfirmDialog
                        .show(getContext(), R.string.dialog_delete_dialog_title, R.string.dialog_delete_dialog_description, R.string.ok, R.string.cancel)
                        .setCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Deletion uses the chat's peer id. After success, the current
                                // user is also removed from the chat without waiting for that
                                // result, and the peer id is posted wrapped in IntHolder.
                                final Dialog dialog = new LoadingDialog(getActivity()).show();
                                addDisposable(VkApi.deleteDialog(VkMessageHelper.toChatPeerId(chatId))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeWith(new CompletableCallback() {
                                            @Override
                                            public void onError(Throwable t) {
                                                dialog.dismiss();
                                                Toast.makeText(getContext(), R.string.error_dialog_remove, Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onComplete() {
                                                dialog.dismiss();
                                                addDisposable(VkApi.removeChatUser(chatId, VkMessageHelper.getCurrentUserId())
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribeWith(new CompletableCallback()));
                                                EventBusHolder.getInstance().post(new IntHolder(VkMessageHelper.toChatPeerId(chatId)));
                                            }
                                        }));
                                // The host activity finishes right after the request starts,
                                // without waiting for the deletion outcome.
                                getActivity().finish();
                            }
                        });
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
