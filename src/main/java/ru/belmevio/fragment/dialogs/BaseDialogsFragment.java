/*
 * Shows a paged list of conversations, filled first from a local Realm cache and then from the
 * network API, and keeps it current from bus events. onAttach creates the adapter and starts
 * reading the cache. loadData and that cache callback share cachedDialogs, cacheFailed and the
 * inherited loaded flag, so whichever of them finishes last shows the cache and starts a network
 * reload. loadDialogs fetches 50 dialogs per request: with a null offset it reloads from the start
 * and replaces the cache, and with the current count it fetches the next page when the paginator
 * reports the bottom. onEvent passes events to handlers that insert, move, mark read or remove
 * dialogs in the adapter and write changed dialogs back to the cache. Subclasses decide through
 * showDialogs how a page goes into the adapter.
 */
package ru.belmevio.fragment.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.vk.sdk.api.model.VKApiChat;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.dialog.DialogsRecyclerAdapter;
import ru.belmevio.attachment.MessageType;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.IndexedBackgroundHolder;
import ru.belmevio.model.holders.IntHolder;
import ru.belmevio.model.holders.VkMessageHolder;
import ru.belmevio.model.holders.VkMessageWrapper;
import ru.belmevio.model.longpoll.LongpollMessageFlag;
import ru.belmevio.model.longpoll.LongpollMessageRead;
import ru.belmevio.model.longpoll.LongpollTyping;
import ru.belmevio.model.longpoll.LongpollUserStatus;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.RecyclerPaginator;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.rx.ObserverCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.SubscriberCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;

abstract public class BaseDialogsFragment extends BaseFragment {
    @BindView(R.id.srl_refresh) SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_dialogs) RecyclerView rvDialogs;

    /**
     * Dialogs read from the Realm cache in onAttach, null until that read succeeds; loadData shows
     * them at once and then reloads from the network.
     */
    private List<VKApiDialog> cachedDialogs = null;
    /**
     * Set when the cache read fails, so loadData still starts a network load even though
     * cachedDialogs stays null.
     */
    private boolean cacheFailed = false;
    /**
     * Created in initViews. Its bottom listener is removed when a page returns fewer than 50
     * dialogs and set again after a full first page.
     */
    RecyclerPaginator paginator;

    /**
     * Requests the next page starting at the number of dialogs already shown, e.g. offset 50 after
     * one full page. It is skipped while a load is running, so the same page is not fetched twice.
     */
    private final RecyclerPaginator.OnBottomReachedListener bottomListener = new RecyclerPaginator.OnBottomReachedListener() {
        @Override
        public void onBottomReached() {
            if (getLoadState() == LoadState.DEFAULT) {
                loadDialogs(adapter.countDialogs(), false);
            }
        }
    };

    /**
     * Created in onAttach only when null, so it outlives view recreation; initViews and the
     * subclass's onAttach expect it to be set.
     */
    DialogsRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Normalises a copy of an incoming message, then either updates the dialog already in the list
     * or builds a new one. For an unknown peer it first fetches the peer, choosing user, chat or
     * community by the id's range. Fetch errors are dropped, so that message appears only after a
     * later reload.
     */
    private void onNewMessage(VKApiMessage message) {
        // The derived type and counts, and the peer fields set below, go on this copy and not on
        // the object carried by the event.
        VKApiMessage messageCopy = message.copy();
        messageCopy.type = MessageType.typeOf(messageCopy).getCode();
        messageCopy.attachments_count = MessageType.attachmentCount(messageCopy);
        messageCopy.fwd_messages_count = MessageType.forwardCount(messageCopy);

        // user_id is used as the conversation's peer id here; the read handler passes
        // read.getPeerId() to the same lookup.
        int position = adapter.findDialogPosition(messageCopy.user_id);
        if (position == -1) {
            // The dialog is not in the list yet: load its peer and insert a new dialog
            io.reactivex.disposables.Disposable disposable;

            if (VkMessageHelper.isUserId(messageCopy.user_id)) {
                disposable = VkApi.getUser(VkMessageHelper.fromUserPeerId(messageCopy.user_id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SingleCallback<VKApiUser>() {
                            @Override
                            public void onError(Throwable e) {}

                            @Override
                            public void onSuccess(VKApiUser user) {
                                VKApiDialog dialog = new VKApiDialog();
                                // A message sent by the current user leaves the new dialog read. A
                                // message from anyone else gives it one unread.
                                dialog.unread = messageCopy.from_id == VkMessageHelper.getCurrentUserId() ? 0 : 1;
                                dialog.message = messageCopy;
                                // Replaces the peer id with the plain user id from the fetched
                                // profile.
                                dialog.message.user_id = user.id;
                                // Non-chat dialogs in this class get chat_id -1; the chat branch
                                // sets the real chat id.
                                dialog.chat_id = -1;
                                dialog.users_count = 2;
                                dialog.user = user;

                                // Saved in the background, and the adapter is updated without
                                // waiting for the save to finish.
                                addDisposable(RealmRepository.saveDialogs(dialog)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe());

                                adapter.addDialog(dialog);
                                // Scrolls to position 0 only when the list was already at the top,
                                // so a user reading further down is not moved.
                                if (paginator.isAtTop())
                                    rvDialogs.smoothScrollToPosition(0);
                            }
                        });

            } else if (VkMessageHelper.isChatPeerId(messageCopy.user_id)) {
                disposable = VkApi.getChat(VkMessageHelper.fromChatPeerId(messageCopy.user_id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SingleCallback<VKApiChat>() {
                            @Override
                            public void onError(Throwable e) {}

                            @Override
                            public void onSuccess(VKApiChat chat) {
                                VKApiDialog dialog = new VKApiDialog();
                                dialog.unread = messageCopy.from_id == VkMessageHelper.getCurrentUserId() ? 0 : 1;
                                dialog.message = messageCopy;
                                dialog.message.chat = true;
                                dialog.message.chat_id = chat.id;
                                dialog.message.title = chat.title;
                                dialog.chat_id = chat.id;
                                // The participant count comes from the length of the chat's user
                                // array.
                                dialog.users_count = chat.users.length;
                                dialog.photo_50 = chat.photo_50;
                                dialog.photo_100 = chat.photo_100;
                                dialog.photo_200 = chat.photo_200;

                                addDisposable(RealmRepository.saveDialogs(dialog)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe());

                                adapter.addDialog(dialog);
                                if (paginator.isAtTop())
                                    rvDialogs.smoothScrollToPosition(0);
                            }
                        });

            } else if (VkMessageHelper.isGroupId(messageCopy.user_id)) {
                disposable = VkApi.getCommunitiesById(VkMessageHelper.fromGroupPeerId(messageCopy.user_id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SubscriberCallback() {
                            @Override
                            public void onError(Throwable e) {}

                            @Override
                            public void onNext(Object o) {
                                // The callback is untyped, so the emitted item is cast to the
                                // community list.
                                handleCommunities((List<VKApiCommunity>) o);
                            }

                            public void handleCommunities(List<VKApiCommunity> list) {
                                // Only the first community is used, since a single id was
                                // requested.
                                VKApiCommunity community = list.get(0);

                                VKApiDialog dialog = new VKApiDialog();
                                dialog.unread = messageCopy.from_id == VkMessageHelper.getCurrentUserId() ? 0 : 1;
                                dialog.message = messageCopy;
                                dialog.message.group_id = community.id;
                                dialog.chat_id = -1;
                                dialog.community = community;

                                addDisposable(RealmRepository.saveDialogs(dialog)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe());

                                adapter.addDialog(dialog);
                                if (paginator.isAtTop()) rvDialogs.smoothScrollToPosition(0);
                            }
                        });
            } else {
                // A peer id in none of the three ranges gets no dialog, and nothing is tracked.
                return;
            }

            // Only the lookup is tracked here. The save and the insert run later, inside its
            // callback.
            addDisposable(disposable);

        } else {
            // The adapter returns the position the dialog ends up at. A result of -1 skips both
            // the save and the scroll.
            int newPosition = adapter.updateDialogMessage(position, messageCopy);
            if (newPosition != -1) {
                VKApiDialog item = adapter.getDialogItem(newPosition).getDialog();
                addDisposable(RealmRepository.saveDialogs(item)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe());
                // Keeps the moved dialog in view when the list was at the top.
                if (paginator.isAtTop())
                    rvDialogs.smoothScrollToPosition(newPosition);
            }
        }
    }

    private void onDialogRemoved(IntHolder holder) {
        adapter.removeDialog(holder.getValue());
    }

    private void onLongpollMessageFlag(LongpollMessageFlag flag) {
        Logger.logInfo("onLongpollMessageFlag = " + flag.toString());
    }

    /**
     * An incoming read (getOut false) marks the dialog itself read, and an outgoing read marks the
     * user's sent message as read. In both cases the updated dialog is saved back to the cache. A
     * peer that is not in the list is ignored.
     */
    private void onLongpollMessageRead(LongpollMessageRead read) {
        Logger.logInfo("onLongpollMessageRead = " + read.toString());
        int position = adapter.findDialogPosition(read.getPeerId());
        VKApiDialog item;

        if (!read.getOut()) {
            if (position == -1) return;
            adapter.markDialogRead(position);
            item = adapter.getDialogItem(position).getDialog();

        } else {
            if (position == -1) return;
            adapter.markOutgoingRead(position);
            item = adapter.getDialogItem(position).getDialog();
        }

        addDisposable(RealmRepository.saveDialogs(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    private void onLongpollTyping(LongpollTyping typing) {
        Logger.logInfo("onLongpollTypingChanged = " + typing.toString());
        adapter.showTypingIndicator(typing.getPeerId());
    }

    private void onLongpollUserStatus(LongpollUserStatus status) {
        Logger.logInfo("onLongpollUserStatusChanged = " + status.toString());
        adapter.updateUserOnline(status);
    }

    private void onMessageEdited(VKApiMessage message) {
        Logger.logInfo("-------------------- onMessageEdited user_id=" + message.user_id + " from_id=" + message.from_id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialogs;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        adapter.setEmptyStateListener(new EmptyAwareAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {}
        });

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvDialogs.setLayoutManager(layoutManager);
        rvDialogs.setAdapter(adapter);
        // With no item animator, moves and in-place updates from events apply at once without
        // animation.
        rvDialogs.setItemAnimator(null);

        // The paginator calls bottomListener while the list scrolls, and onDestroyView detaches
        // it.
        paginator = new RecyclerPaginator(rvDialogs)
                .setBottomListener(false, bottomListener)
                .attach();

        srlRefresh.setColorSchemeColors(ThemeUtils.resolveColorAttr(R.attr.colorPrimary, getContext()));
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads from the first page. It is ignored while a load runs,
                // and that load turns off the spinner when it ends.
                if (getLoadState() == LoadState.DEFAULT) {
                    loadDialogs(null, false);
                }
            }
        });
    }

    /**
     * Fetches 50 dialogs starting at offset. A null offset means a fresh first page, which
     * replaces both the cache and the shown list. notifyEvent picks how progress is shown: a bus
     * event carrying the load state, or a progress row in the adapter.
     */
    protected void loadDialogs(final Integer offset, final boolean notifyEvent) {
        addDisposable(VkApi.loadDialogs(50, offset)
                .subscribeWith(new ObserverCallback() {
                    @Override
                    protected void onStart() {
                        setLoadState(LoadState.REFRESHING);
                        if (notifyEvent) {
                            EventBusHolder.getInstance().post(new IndexedBackgroundHolder(8050, getLoadState()));
                        } else {
                            // Posted to the list, so the row is added after the current pass, for
                            // example after the scroll callback that asked for the page.
                            rvDialogs.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addProgressItem();
                                }
                            });
                        }
                        super.onStart();
                    }

                    public void handleDialogs(List<VKApiDialog> dialogs) {
                        setLoadState(LoadState.DEFAULT);
                        if (notifyEvent) EventBusHolder.getInstance().post(new IndexedBackgroundHolder(8050, getLoadState()));
                        adapter.removeProgressItem();

                        if (srlRefresh.isRefreshing()) {
                            srlRefresh.setRefreshing(false);
                        }

                        // A page shorter than 50 means the end was reached, so paging stops. A
                        // full first page turns paging back on, e.g. on a refresh after an earlier
                        // short page.
                        if (dialogs.size() < 50) {
                            paginator.setBottomListener(false, (RecyclerPaginator.OnBottomReachedListener) null);
                        } else if (offset == null) {
                            paginator.setBottomListener(false, bottomListener);
                        }

                        // Only a first-page load replaces the cache; later pages are shown but not
                        // stored here.
                        if (offset == null) {
                            addDisposable(RealmRepository.replaceDialogs(dialogs, true)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe());
                        }

                        // reset is true only for the first page, so the subclass clears its rows
                        // before adding.
                        showDialogs(dialogs, offset == null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure it restores the idle state and removes the progress
                        // indicators, leaving the list as it was, with no retry.
                        setLoadState(LoadState.DEFAULT);
                        if (notifyEvent) EventBusHolder.getInstance().post(new IndexedBackgroundHolder(8050, getLoadState()));
                        adapter.removeProgressItem();

                        if (srlRefresh.isRefreshing()) {
                            srlRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleDialogs((List<VKApiDialog>) o);
                    }
                }));
    }

    /**
     * Handles bus events by type, and the first instanceof that matches wins. Unmatched types are
     * ignored; subclasses call this first and then check their own types.
     */
    @Override
    protected void onEvent(Object o) {
        if (o instanceof LongpollUserStatus) {
            onLongpollUserStatus((LongpollUserStatus) o);

        } else if (o instanceof LongpollTyping) {
            onLongpollTyping((LongpollTyping) o);

        } else if (o instanceof LongpollMessageFlag) {
            onLongpollMessageFlag((LongpollMessageFlag) o);

        } else if (o instanceof LongpollMessageRead) {
            onLongpollMessageRead((LongpollMessageRead) o);

        } else if (o instanceof VkMessageWrapper) {
            onNewMessage(((VkMessageWrapper) o).getMessage());

        } else if (o instanceof VkMessageHolder) {
            onMessageEdited(((VkMessageHolder) o).getMessage());

        } else if (o instanceof IntHolder) {
            onDialogRemoved((IntHolder) o);
        }
    }

    abstract protected void showDialogs(List<VKApiDialog> dialogs, boolean reset);

    /**
     * When the cache read has finished, this shows the cache or goes straight to the network and
     * always returns true. When neither field is set yet, nothing starts here, and the cache
     * callback in onAttach starts the load if loaded is true by then.
     */
    @Override
    protected boolean loadData() {
        if (cachedDialogs != null) {
            showDialogs(cachedDialogs, true);
            loadDialogs(null, true);
        } else if (cacheFailed) {
            loadDialogs(null, true);
        }

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Created only once, so the rows survive the view being destroyed and rebuilt while the
        // fragment stays.
        if (adapter == null) {
            adapter = new DialogsRecyclerAdapter();
        }

        // Every attach reads the Realm cache again.
        addDisposable(RealmRepository.loadDialogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<List<VKApiDialog>>() {
                    @Override
                    public void onError(Throwable e) {
                        // If data loading already ran while the cache was pending, the network
                        // load starts from here instead.
                        cacheFailed = true;
                        if (loaded) {
                            loadDialogs(null, true);
                        }
                    }

                    @Override
                    public void onSuccess(List<VKApiDialog> dialogs) {
                        cachedDialogs = dialogs;
                        if (loaded) {
                            showDialogs(cachedDialogs, true);
                            loadDialogs(null, true);
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        if (paginator != null) {
            paginator.detach();
        }
        // Takes the adapter off the list that is being destroyed, since the adapter itself
        // outlives the view.
        rvDialogs.setAdapter(null);
        super.onDestroyView();
    }
}
