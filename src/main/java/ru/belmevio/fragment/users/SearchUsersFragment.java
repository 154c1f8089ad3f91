/*
 * Searches the user's friends as text is typed and shows up to 20 results per request, with a
 * progress bar while a request runs. Only one request runs at a time: text typed meanwhile goes to
 * pendingQuery, and once the running request completes or fails, the latest such text is searched.
 * loadData starts with an empty query, and a back press is consumed only when it clears non-empty
 * search text.
 */
package ru.belmevio.fragment.users;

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
import ru.belmevio.adapter.user_search.SearchUsersRecyclerAdapter;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.RecyclerPaginator;
import ru.belmevio.utils.SimpleTextWatcher;
import ru.belmevio.utils.rx.ObserverCallback;

public class SearchUsersFragment extends BaseFragment {
    @BindView(R.id.rv_users)
    RecyclerView rvUsers;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;

    /**
     * Created in onAttach and kept across view recreation; each new view gets it in initViews.
     */
    SearchUsersRecyclerAdapter searchAdapter;
    RecyclerPaginator paginator;

    /**
     * isLoading spans from a request's start to its completion or error; pendingQuery holds only
     * the latest text typed in that time, since earlier edits overwrite it.
     */
    private boolean isLoading = false;
    private String pendingQuery = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_users_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchAdapter.setListener(new EmptyAwareAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean empty) {

            }
        });
        searchAdapter.setUserClickListener(new SearchUsersRecyclerAdapter.UserClickListener() {
            @Override
            public void onUserClick(VKApiUser user) {
                if (user.id == VkMessageHelper.getCurrentUserId()) {
                    Navigator.openSelfDialog(getActivity(), null, null);
                } else {
                    Navigator.openUserDialog(getActivity(), user, null, null);
                }
            }
        });
        this.rvUsers.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.rvUsers.setAdapter(this.searchAdapter);

        // The bottom listener is empty, so reaching the end of the list loads no further results.
        paginator = new RecyclerPaginator(rvUsers)
                .setBottomListener(false, new RecyclerPaginator.OnBottomReachedListener() {
                    @Override
                    public void onBottomReached() {
                    }
                }).attach();

        // Every edit either starts a search or, while one runs, replaces the pending text. For
        // example, typing a, b and c during one request leaves only abc to be searched once it
        // finishes.
        this.edSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 0) {
                    if (isLoading) {
                        // Store value, to check later when search will be finished
                        pendingQuery = s.toString();
                        return;
                    }
                    searchUsers(s.toString(), null);
                }
            }
        });
    }

    /**
     * Searches the current user's friends for the query, 20 per request from the offset. Each
     * start clears the list, so a result set replaces the previous one instead of adding to it.
     */
    private void searchUsers(String query, Integer offset) {
        addDisposable(VkApi.searchFriends(VkMessageHelper.getCurrentUserId(), query, 20, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverCallback<List<VKApiUser>>() {
                    @Override
                    protected void onStart() {
                        isLoading = true;
                        searchAdapter.clearItems();
                        pbLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(List<VKApiUser> found) {
                        searchAdapter.addUsers(found);
                    }

                    // An error ends the request the same way as completion, so the progress bar
                    // hides and any pending query still runs.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Loading ends here (also after an error), and only after that can a pending
                        // query start its own request.
                        pbLoading.setVisibility(View.GONE);
                        isLoading = false;
                        // Search pending request
                        if (pendingQuery != null) {
                            searchUsers(pendingQuery, 0);
                            pendingQuery = null;
                        }
                    }
                }));
    }

    @Override
    protected boolean loadData() {
        // The first search uses empty text.
        this.searchUsers("", null);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return clearSearchText();
    }

    /**
     * Returns true only when there was text to clear. Setting the text to empty also fires the
     * watcher, which searches again with empty text.
     */
    public boolean clearSearchText() {
        if (edSearch.length() > 0) {
            edSearch.setText("");
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (searchAdapter == null) {
            searchAdapter = new SearchUsersRecyclerAdapter();
        }
    }

    @Override
    public void onDestroyView() {
        // Unhooks the paginator and the adapter from the destroyed view; the adapter is kept for
        // the next one.
        if (paginator != null) {
            paginator.detach();
        }
        rvUsers.setAdapter(null);
        super.onDestroyView();
    }
}
