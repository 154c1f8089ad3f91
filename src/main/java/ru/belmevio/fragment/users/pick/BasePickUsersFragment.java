/*
 * Lists the current user's friends that match the search box, reloading the list from
 * VkApi.searchFriends each time the text changes. Subclasses supply the layout and a selection
 * listener; the adapter is created in onAttach, so it already exists when initViews wires it to
 * the RecyclerView, and it survives view recreation. Each search empties the adapter when it
 * starts and appends the users it receives. The loading flag and pendingQuery keep text typed
 * during a running request from starting a second one; the last such text is searched once the
 * request ends.
 */
package ru.belmevio.fragment.users.pick;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.vk.sdk.api.model.VKApiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.user_pick.PickUsersRecyclerAdapter;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.RecyclerPaginator;
import ru.belmevio.utils.SimpleTextWatcher;
import ru.belmevio.utils.rx.ObserverCallback;

abstract class BasePickUsersFragment extends BaseFragment {
    @BindView(R.id.rv_users)    RecyclerView rvUsers;
    @BindView(R.id.ed_search)   EditText edSearch;
    @BindView(R.id.pb_loading)  ProgressBar pbLoading;

    /**
     * Created in onAttach, and only while null, so the same adapter and its selection are reused
     * when initViews runs again for a new view.
     */
    protected PickUsersRecyclerAdapter adapter;
    /**
     * Attached in initViews and detached in onDestroyView, so each view gets a fresh paginator.
     */
    RecyclerPaginator paginator;

    /**
     * True from a search's onStart until it completes or fails. While it is set, new text is parked in
     * pendingQuery instead of starting a second request.
     */
    private boolean loading = false;
    // query typed while a search was still running; started once that search completes, null when none
    private String pendingQuery = null;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        adapter.setListener(new EmptyAwareAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {

            }
        });

        rvUsers.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvUsers.setAdapter(adapter);

        paginator = new RecyclerPaginator(rvUsers).setBottomListener(false, new RecyclerPaginator.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
            }
        }).attach();

        edSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 0) {
                    // Repeated typing during one request overwrites the parked text. For example,
                    // typing "a", "an" and "ann" while a search runs produces a single follow-up
                    // search for "ann".
                    if (loading) {
                        pendingQuery = s.toString();
                        return;
                    }

                    loadUsers(s.toString(), null);
                }
            }
        });
    }

    @Override
    protected boolean loadData() {
        // The first load uses an empty query, the same text the box holds after clearSearch.
        loadUsers("", null);
        return true;
    }

    /**
     * Returns true only when there was text to remove. Clearing fires the text watcher, which
     * starts or parks a search for the empty text. ShareAppUsersFragment uses this to consume the
     * back press.
     */
    public boolean clearSearch() {
        if (edSearch.length() > 0) {
            edSearch.setText("");
            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (adapter == null) {
            adapter = new PickUsersRecyclerAdapter();
        }
    }

    @Override
    public void onDestroyView() {
        if (paginator != null) {
            paginator.detach();
        }
        // Unhooks the RecyclerView from the adapter, because this fragment keeps the adapter
        // beyond the life of the view.
        rvUsers.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Asks for 20 users at the given offset, runs the request on the io scheduler and delivers
     * results on the main thread. The subscription is handed to addDisposable.
     */
    private void loadUsers(final String query, final Integer offset) {
        addDisposable(VkApi.searchFriends(VkMessageHelper.getCurrentUserId(), query, 20, offset)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeWith(new ObserverCallback<List<VKApiUser>>() {
                      @Override
                      public void onError(Throwable e) {
                          super.onError(e);
                          // Failure ends the same way as success. Without this, loading would stay
                          // true and every later keystroke would be parked with no search ever
                          // run.
                          onComplete();
                      }

                      @Override
                      public void onNext(List<VKApiUser> users) {
                          // This appends, but onStart already emptied the list, so the results
                          // replace the previous search.
                          adapter.addUsers(users);
                      }

                      @Override
                      protected void onStart() {
                          loading = true;
                          adapter.clearItems();
                          pbLoading.setVisibility(View.VISIBLE);
                      }

                      @Override
                      public void onComplete() {
                          pbLoading.setVisibility(View.GONE);
                          loading = false;

                          // Any parked query, including an empty one, starts a follow-up search.
                          if (pendingQuery != null) {
                              // pendingQuery is cleared before the call, so the new request's
                              // completion does not rerun the same text. Follow-ups pass offset 0,
                              // while the first load passes null.
                              String query = pendingQuery;
                              pendingQuery = null;
                              loadUsers(query, 0);
                          }
                      }
                  }));
    }

}
