/*
 * Shows the user's friends in a swipe-to-refresh list, first from the local Realm store and then
 * from the VK API, with an online-only switch that changes which request is made. onAttach reads
 * the cached friends and hints. Once the fragment counts as loaded, refreshUsers picks a network
 * path: online friends in hint order, or eight hint users followed by friends sorted by name. Each
 * network path drives the shared load state (REFRESHING while a request runs, DEFAULT afterwards),
 * the adapter's progress row and the paginator, which asks for the next page of 50 only while the
 * last page was full. First pages replace the stored users, longpoll status events patch both rows
 * and stored users, and subclasses decide how a page is shown through showUsers.
 */
package ru.belmevio.fragment.users;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.vk.sdk.api.model.VKApiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.user.StickyHeaderDecoration;
import ru.belmevio.adapter.user.UsersRecyclerAdapter;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.IndexedBackgroundHolder;
import ru.belmevio.model.longpoll.LongpollUserStatus;
import ru.belmevio.utils.RecyclerPaginator;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.utils.types.Pair;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.SubscriberCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;

public abstract class BaseUsersFragment extends BaseFragment {
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_users)
    RecyclerView rvUsers;

    /**
     * Sticky header decoration, attached only in the full list and always toggled together with
     * the adapter's dividers.
     */
    RecyclerView.ItemDecoration itemDecoration;
    /**
     * Created in onAttach so cached data can load before any view exists; because it is only
     * created when null, it outlives view recreation.
     */
    UsersRecyclerAdapter adapter;
    /**
     * Built anew for each view in initViews and detached in onDestroyView.
     */
    RecyclerPaginator paginator;

    /**
     * Friends and hints read from Realm by loadCachedUsers; they stay null until that read
     * succeeds, and loadData shows them before the network refresh.
     */
    private List<VKApiUser> cachedUsers = null;
    private List<VKApiUser> cachedHints = null;
    /**
     * Hints from the last successful loadHints, passed with every name-sorted page; cleared when a
     * hint request fails or an online-only load starts.
     */
    private List<VKApiUser> hintUsers = null;
    /**
     * Kept so the paginator can be re-armed after a full page, once a short page has cleared its
     * listener.
     */
    private RecyclerPaginator.OnBottomReachedListener bottomListener;

    @Override
    protected void onEvent(Object event) {
        // Only longpoll user status changes are handled; other bus events are ignored.
        if (event instanceof LongpollUserStatus) {
            onLongPollEvent((LongpollUserStatus) event);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_users;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        adapter.setListener(new EmptyAwareAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean empty) {

            }
        });
        // Saves the switch state, then rebuilds the list in the matching mode. If a load is
        // running, the same change is deferred to a state listener that fires when the state
        // returns to DEFAULT.
        adapter.setSwitchListener(new UsersRecyclerAdapter.OnlineSwitchListener() {
            @Override
            public void onOnlineChanged(final boolean online) {
                AppPreferences.setUsersOnlineOnly(online, getContext());
                if (getLoadState() == LoadState.DEFAULT) {
                    if (online) {
                        adapter.setShowDividers(false);
                        rvUsers.removeItemDecoration(itemDecoration);
                        // The online-only list is flat, with no dividers or sticky headers; cached
                        // online friends are shown, then refreshed with a visible progress row.
                        loadCachedUsers(true, false);
                    } else {
                        adapter.setShowDividers(true);
                        rvUsers.addItemDecoration(itemDecoration);
                        loadCachedUsers(false, false);
                    }
                } else {
                    setStateListener(new StateListener() {
                        @Override
                        public void onStateChanged(LoadState state) {
                            if (state == LoadState.DEFAULT) {
                                if (online) {
                                    adapter.setShowDividers(false);
                                    rvUsers.removeItemDecoration(itemDecoration);
                                    loadCachedUsers(true, false);
                                } else {
                                    adapter.setShowDividers(true);
                                    rvUsers.addItemDecoration(itemDecoration);
                                    loadCachedUsers(false, false);
                                }
                                // Clearing the listener makes the deferred switch run only once.
                                setStateListener(null);
                            }
                        }
                    });
                }
            }
        });

        // The decoration reads its headers from the same adapter it decorates.
        itemDecoration = new StickyHeaderDecoration(this.adapter);
        this.rvUsers.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.rvUsers.setAdapter(this.adapter);

        // Applies the saved mode to the new view, matching what the switch listener does.
        if (AppPreferences.isUsersOnlineOnly(getContext())) {
            adapter.setShowDividers(false);
            rvUsers.removeItemDecoration(itemDecoration);
        } else {
            adapter.setShowDividers(true);
            rvUsers.addItemDecoration(itemDecoration);
        }

        // No item animator, so the list replacements made by showUsers are not animated.
        this.rvUsers.setItemAnimator(null);

        // Reaching the bottom requests the next page at an offset equal to the users already
        // shown. For example, with 50 shown the request starts at 50. Nothing is requested while a
        // load is running.
        paginator = new RecyclerPaginator(rvUsers)
                .setBottomListener(false, bottomListener = new RecyclerPaginator.OnBottomReachedListener() {
                    @Override
                    public void onBottomReached() {
                        if (getLoadState() == LoadState.DEFAULT) {
                            refreshUsers(AppPreferences.isUsersOnlineOnly(getContext()),
                                    adapter.getUserCount(),
                                    false);
                        }
                    }
                }).attach();

        srlRefresh.setColorSchemeColors(ThemeUtils.resolveColorAttr(R.attr.colorPrimary, getContext()));
        // A pull always reloads from a null offset, which in the full list also fetches the hints
        // again.
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (getLoadState() == LoadState.DEFAULT) {
                    refreshUsers(AppPreferences.isUsersOnlineOnly(getContext()), null, false);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter already exists on a second attach and is reused.
        if (adapter == null) {
            adapter = new UsersRecyclerAdapter();
        }

        // isBackgroundLoading is true here, so the refresh that may follow reports progress on the
        // event bus instead of through a progress row.
        if (AppPreferences.isUsersOnlineOnly(getContext())) {
            loadCachedUsers(true, true);
        } else {
            loadCachedUsers(false, true);
        }
    }

    /**
     * In online-only mode a status change can add or drop a row, so the list is reloaded from the
     * start unless a load is already running. Otherwise only that user's row is patched. The
     * stored user is updated in both cases.
     */
    public void onLongPollEvent(LongpollUserStatus statusEvent) {
        if (AppPreferences.isUsersOnlineOnly(getContext())) {
            if (getLoadState() == LoadState.DEFAULT) {
                refreshUsers(true, null, false);
            }
        } else {
            adapter.updateOnline(statusEvent.getUserId(), statusEvent.isOnline(), statusEvent.getPlatform());
        }
        updateUserStatus(statusEvent.getUserId(), statusEvent.isOnline(), statusEvent.getPlatform());
    }

    @Override
    public void onDestroyView() {
        // Unhooks the paginator and the adapter from the view being destroyed; the adapter field
        // itself is kept and set on the next view.
        if (paginator != null) {
            paginator.detach();
        }
        rvUsers.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Routes a load. Online-only always uses loadUsersByHint with the given offset. The full list
     * starts with loadHints when the offset is null (first page), and otherwise fetches the next
     * name-sorted page. A null offset also means the result replaces both the shown list and the
     * stored users.
     */
    protected void refreshUsers(boolean onlineOnly, Integer offset, boolean isBackgroundLoading) {
        if (onlineOnly) {
            loadUsersByHint(offset, isBackgroundLoading);
        } else {
            if (offset == null) {
                loadHints(isBackgroundLoading);
            } else {
                loadUsersByName(offset, isBackgroundLoading);
            }
        }
    }

    @Override
    protected boolean loadData() {
        if (cachedUsers != null) {
            showUsers(cachedUsers, cachedHints, true);
            refreshUsers(AppPreferences.isUsersOnlineOnly(getContext()), null, true);
        }
        return true;
    }

    /**
     * Fetches 50 friends sorted by name from the offset (null for the first page) and hands them
     * to showUsers with the current hint users.
     */
    private void loadUsersByName(Integer offset, final boolean isBackgroundLoading) {
        addDisposable(VkApi.getFriends(50, offset, VkApi.FriendsOrder.NAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SubscriberCallback<List<VKApiUser>>() {
                    @Override
                    public void onError(Throwable e) {
                        setLoadState(LoadState.DEFAULT);
                        // Background loads report the new state on the event bus with code 8060,
                        // paired with the load state.
                        if (isBackgroundLoading) {
                            EventBusHolder.getInstance().post(new IndexedBackgroundHolder(
                                    8060, getLoadState()));
                        }
                        adapter.removeProgress();
                        if (srlRefresh.isRefreshing()) {
                            srlRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onStart() {
                        // REFRESHING blocks paging, pull-to-refresh and an immediate mode switch
                        // until onNext or onError resets it to DEFAULT.
                        setLoadState(LoadState.REFRESHING);
                        if (isBackgroundLoading) {
                            EventBusHolder.getInstance().post(new IndexedBackgroundHolder(
                                    8060, getLoadState()));
                        } else {
                            // Deferred to the view's message queue, so the progress row is added
                            // after the callback that started this load returns.
                            rvUsers.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addProgress();
                                }
                            });
                        }
                        super.onStart();
                    }

                    @Override
                    public void onNext(List<VKApiUser> users) {
                        setLoadState(LoadState.DEFAULT);
                        if (isBackgroundLoading) {
                            EventBusHolder.getInstance().post(new IndexedBackgroundHolder(
                                    8060, getLoadState()));
                        }

                        adapter.removeProgress();
                        if (srlRefresh.isRefreshing()) {
                            srlRefresh.setRefreshing(false);
                        }

                        // A page shorter than 50 is taken as the end of the list and stops bottom
                        // paging; a full page re-arms it. For example, pages of 50 and then 12
                        // allow exactly one extra request.
                        if (users.size() < 50) {
                            paginator.setBottomListener(false, null);
                        } else {
                            paginator.setBottomListener(false, bottomListener);
                        }

                        // Only the first page replaces the stored friends; later pages just go to
                        // showUsers with clear false.
                        if (offset == null) {
                            addDisposable(RealmRepository.replaceUsers(users, false)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe());
                        }

                        showUsers(users, hintUsers, offset == null);
                    }
                }));
    }

    /**
     * Loads the top 8 hint users, then the friend list sorted by name.
     *
     * @param isBackgroundLoading true to report progress through the event bus
     */
    private void loadHints(final boolean isBackgroundLoading) {
        addDisposable(VkApi.getFriends(8, 0, VkApi.FriendsOrder.HINTS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SubscriberCallback<List<VKApiUser>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed hint request still loads the friend list, only without hints.
                        hintUsers = null;
                        loadUsersByName(null, isBackgroundLoading);
                    }

                    @Override
                    protected void onStart() {
                        // Setting REFRESHING here blocks paging and pull-to-refresh across both
                        // requests; loadUsersByName sets it again and resets it at the end.
                        setLoadState(LoadState.REFRESHING);
                        if (isBackgroundLoading) {
                            EventBusHolder.getInstance().post(new IndexedBackgroundHolder(
                                    8060, getLoadState()));
                        }
                        super.onStart();
                    }

                    @Override
                    public void onNext(List<VKApiUser> hints) {
                        hintUsers = hints;
                        // The hints are written in the background, and the name page is requested
                        // without waiting for that write.
                        addDisposable(RealmRepository.replaceUserIndex(hints, false)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe());
                        loadUsersByName(null, isBackgroundLoading);
                    }
                }));
    }

    /**
     * Reads the stored friends (online only or all) and the hints from Realm. When the inherited
     * loaded flag is set, a successful read is shown at once and then refreshed from the network,
     * and a failed read goes straight to the refresh. Before that, the result is only kept for
     * loadData.
     */
    private void loadCachedUsers(boolean onlineOnly, final boolean isBackgroundLoading) {
        addDisposable(RealmRepository.loadFriends(onlineOnly)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<Pair<List<VKApiUser>, List<VKApiUser>>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (loaded) {
                            refreshUsers(onlineOnly, null, isBackgroundLoading);
                        }
                    }

                    @Override
                    public void onSuccess(Pair<List<VKApiUser>, List<VKApiUser>> result) {
                        cachedUsers = result.getFirst();
                        cachedHints = result.getSecond();
                        if (loaded) {
                            showUsers(cachedUsers, cachedHints, true);
                            refreshUsers(onlineOnly, null, isBackgroundLoading);
                        }
                    }
                }));
    }

    /**
     * Displays one page. clear is true for a first page, which replaces the list; hints may be
     * null, and the online-only path always passes null.
     */
    protected abstract void showUsers(List<VKApiUser> users, List<VKApiUser> hints, boolean clear);

    /**
     * Online-only counterpart of loadUsersByName, with the same 50-item paging rule, state
     * reporting and first-page storage, but hints are cleared on start and never shown.
     */
    private void loadUsersByHint(Integer offset, final boolean isBackgroundLoading) {
        addDisposable(VkApi.getOnlineFriends(50, offset, VkApi.FriendsOrder.HINTS)
                .subscribeWith(new SubscriberCallback<List<VKApiUser>>() {

                    @Override
                    protected void onStart() {
                        setLoadState(LoadState.REFRESHING);
                        hintUsers = null;
                        if (isBackgroundLoading) {
                            EventBusHolder.getInstance().post(new IndexedBackgroundHolder(
                                    8060, getLoadState()));
                        } else {
                            rvUsers.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addProgress();
                                }
                            });
                        }
                        super.onStart();
                    }

                    @Override
                    public void onNext(List<VKApiUser> users) {
                        setLoadState(LoadState.DEFAULT);
                        if (isBackgroundLoading) {
                            EventBusHolder.getInstance().post(new IndexedBackgroundHolder(
                                    8060, getLoadState()));
                        }

                        adapter.removeProgress();
                        if (srlRefresh.isRefreshing()) {
                            srlRefresh.setRefreshing(false);
                        }

                        if (users.size() < 50) {
                            paginator.setBottomListener(false, null);
                        } else {
                            paginator.setBottomListener(false, bottomListener);
                        }

                        if (offset == null) {
                            addDisposable(RealmRepository.replaceUsers(users, false)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe());
                        }

                        showUsers(users, null, offset == null);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        setLoadState(LoadState.DEFAULT);
                        if (isBackgroundLoading) {
                            EventBusHolder.getInstance().post(new IndexedBackgroundHolder(
                                    8060, getLoadState()));
                        }

                        adapter.removeProgress();
                        if (srlRefresh.isRefreshing()) {
                            srlRefresh.setRefreshing(false);
                        }
                    }
                }));
    }

    /**
     * Loads the stored user, overwrites its online flag and last platform with the event's values,
     * and saves it back.
     */
    private void updateUserStatus(final int userId, final boolean online, final int platform) {
        addDisposable(RealmRepository.loadUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<VKApiUser>() {
                    @Override
                    public void onSuccess(VKApiUser vkApiUser) {
                        vkApiUser.online = online;
                        vkApiUser.last_platform = platform;

                        addDisposable(RealmRepository.saveUser(vkApiUser)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe());
                    }
                }));
    }
}
