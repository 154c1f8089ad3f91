/*
 * Searches conversations as the user types, lists matching users, communities and chats, and opens
 * the chosen one. Each text change asks for 20 results, but only one request runs at a time.
 * loadData starts with an empty query. Back clears the text, and that change starts a new search
 * through the text watcher.
 */
package ru.belmevio.fragment.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.vk.sdk.api.model.VKApiChat;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VkApiDialogSearch;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.dialog_search.SearchDialogsRecyclerAdapter;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.RecyclerPaginator;
import ru.belmevio.utils.SimpleTextWatcher;
import ru.belmevio.utils.rx.ObserverCallback;

public class SearchDialogsFragment extends BaseFragment {
	@BindView(R.id.rv_dialogs) RecyclerView rvDialogs;
	@BindView(R.id.ed_search) EditText edSearch;
	@BindView(R.id.pb_loading) ProgressBar pbLoading;

	/**
	 * True from onStart until onComplete or onError, so requests never overlap.
	 */
	private boolean searching = false;
	/**
	 * Only the latest text typed during a running search is kept. Null means nothing is pending.
	 */
	private String pendingQuery = null;
	SearchDialogsRecyclerAdapter adapter;
	RecyclerPaginator paginator;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_dialogs_search;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		adapter.setEmptyStateListener(new EmptyAwareAdapter.EmptyStateListener() {
			@Override
			public void onEmptyStateChanged(boolean isEmpty) {}
		});

		adapter.setOnDialogSearchClickListener(new SearchDialogsRecyclerAdapter.OnDialogSearchClickListener() {
			@Override
			public void onUserClick(VKApiUser user) {
				// Clicking one's own profile opens the self dialog and not a user dialog.
				if (user.id == VkMessageHelper.getCurrentUserId()) {
					Navigator.openSelfDialog(getActivity(), null, null);
				} else {
					Navigator.openUserDialog(getActivity(), user, null, null);
				}
			}

			@Override
			public void onCommunityClick(VKApiCommunity community) {
				Navigator.openGroupDialog(getActivity(), community, null, null);
			}

			@Override
			public void onChatClick(VKApiChat chat) {
				// The chat is turned into a dialog object because openChat takes one.
				Navigator.openChat(getActivity(), VkMessageHelper.chatToDialog(chat), null, null);
			}
		});

		rvDialogs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		rvDialogs.setAdapter(adapter);
		// The bottom listener does nothing, so results are never paged past the first request.
		paginator = new RecyclerPaginator(rvDialogs)
				.setBottomListener(false, new RecyclerPaginator.OnBottomReachedListener() {
			@Override
			public void onBottomReached() {
			}
		})
		.attach();

		edSearch.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 0) {
					// A search is running: remember the query and run it when the current one completes
					if (searching) {
						pendingQuery = s.toString();
					} else {
						searchDialogs(s.toString());
					}
				}
			}
		});
	}

	private void searchDialogs(String s) {
		addDisposable(VkApi.searchDialogs(s, 20)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new ObserverCallback() {
			@Override
			protected void onStart() {
				searching = true;
				// The previous results are cleared before the new ones arrive.
				adapter.clearItems();
				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(Throwable e) {
				// Failures go through the same ending as success, so searching is reset and a
				// pending query still runs.
				super.onError(e);
				onComplete();
			}

			@Override
			public void onNext(Object o) {
				handleResults((List<VkApiDialogSearch>) o);
			}

			public void handleResults(List<VkApiDialogSearch> list) {
				adapter.addDialogs(list);
			}

			// Runs the deferred query once this one finishes or fails. A pending empty text is run too.
			@Override
			public void onComplete() {
				pbLoading.setVisibility(View.GONE);
				searching = false;
				if (pendingQuery != null) {
					// Results come through the main-thread scheduler, so this new request cannot
					// finish before pendingQuery is cleared on the next line.
					searchDialogs(pendingQuery);
					pendingQuery = null;
				}
			}
		}));
	}

	@Override
	protected boolean loadData() {
		searchDialogs("");
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return clearSearch();
	}

	public boolean clearSearch() {
		// Returns true only when there was text to clear, and false for an empty field.
		if (edSearch.length() > 0) {
			edSearch.setText("");
			return true;
		}

		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Created only once, so results survive the view being rebuilt.
		if (adapter == null) {
			adapter = new SearchDialogsRecyclerAdapter();
		}
	}

	@Override
	public void onDestroyView() {
		if (paginator != null) {
			paginator.detach();
		}
		// Takes the adapter, which outlives the view, off the list that is being destroyed.
		rvDialogs.setAdapter(null);
		super.onDestroyView();
	}
}
