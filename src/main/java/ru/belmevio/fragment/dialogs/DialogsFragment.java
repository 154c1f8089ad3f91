/*
 * Main conversation list: it puts the dialogs into the shared adapter with optional header rows
 * and wires clicks to navigation. On a reset it clears the adapter and may add a theme
 * notification row and a spy mode row before the dialogs. Besides the base events it handles a
 * flag holder that shows or hides the spy mode row, and per-peer settings. It stores those
 * settings in the adapter and redraws only the visible rows.
 */
package ru.belmevio.fragment.dialogs;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

import com.vk.sdk.api.model.VKApiDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.dialog.DialogsRecyclerAdapter;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.model.holders.FlagHolder;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.stuff.Theme;
import ru.belmevio.utils.Navigator;

public class DialogsFragment extends BaseDialogsFragment {
	/**
	 * Loads all peer settings from Realm and redraws the rows on screen. The first position is
	 * clamped to 0 because the layout manager returns -1 when nothing is laid out; e.g. first 3
	 * and last 9 redraw 7 rows.
	 */
	private void refreshVisibleItems() {
		addDisposable(RealmRepository.loadChats()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((io.reactivex.functions.Consumer<SparseArray<StateBag>>) settings -> {
			adapter.setPeerSettings(settings);
			int first = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
			adapter.notifyItemRangeChanged(first, layoutManager.findLastVisibleItemPosition() - first + 1);
		}));
	}

	@Override
	protected void onEvent(Object o) {
		super.onEvent(o);

		if (o instanceof FlagHolder) {
			onDialogsStateChanged((FlagHolder) o);

		} else if (o instanceof StateBag) {
			onStateBagChanged((StateBag) o);
		}
	}

	@Override
	protected void showDialogs(List<VKApiDialog> dialogs, boolean reset) {
		if (reset) {
			adapter.clearItems();

			// The theme row appears only when its notice is still enabled, the app has been
			// launched more than four times and the theme is Theme.VK.
			if (AppPreferences.isDarkThemeNotificationEnabled(getContext()) &&
					AppPreferences.getLaunchesCount(getContext()) > 4 &&
					AppPreferences.getTheme(getContext()) == Theme.VK) {

				// The notification listener below matches this "themes" tag.
				adapter.addNotificationItem("themes");
			}

			if (AppPreferences.isAccountSpyModeEnabled(getContext())) {
				adapter.addSpyModeItem();
			}
		}

		adapter.addDialogs(dialogs);
	}

	public void onDialogsStateChanged(FlagHolder holder) {
		if (holder.getFlag()) {
			adapter.addSpyModeItem();
			rvDialogs.scrollToPosition(0);

		} else {
			adapter.removeSpyModeItem();
		}
	}

	public void onStateBagChanged(StateBag bag) {
		adapter.putPeerSettings(bag);
		int first = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
		adapter.notifyItemRangeChanged(first, layoutManager.findLastVisibleItemPosition() - first + 1);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		adapter.setDialogClickListener(new DialogsRecyclerAdapter.DialogClickListener() {
			@Override
			public void onDialogClick(VKApiDialog dialog) {
				// A dialog whose peer is the current user opens the self dialog. Any other dialog
				// needs a loaded user profile, or only a toast is shown.
				if (dialog.message.user_id == VkMessageHelper.getCurrentUserId()) {
					Navigator.openSelfDialog(getActivity(), null, null);

				} else {
					if (dialog.user != null) {
						Navigator.openUserDialog(getActivity(), dialog.user, null, null);

					} else {
						Toast.makeText(getContext(), R.string.error_not_enough_actual_params, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onChatClick(VKApiDialog dialog) {
				Navigator.openChat(getActivity(), dialog, null, null);
			}

			@Override
			public void onGroupClick(VKApiDialog dialog) {
				if (dialog.community != null) {
					Navigator.openGroupDialog(getActivity(), dialog.community, null, null);

				} else {
					Toast.makeText(getContext(), R.string.error_not_enough_actual_params, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCloudClick() {
				Navigator.openSelfDialog(getActivity(), null, null);
			}
		});

		adapter.setNotificationListener(new DialogsRecyclerAdapter.NotificationListener() {
			@Override
			public void onNotificationAction(String action) {
				if (action.equals("themes")) {
					// Turning the setting off keeps the row from coming back on the next reset.
					AppPreferences.setDarkThemeNotificationEnabled(false, getContext());
					adapter.removeNotificationItem();
					Navigator.openThemeSettings(getActivity());
				}
			}
		});

		// Peer settings are fetched here only when data has not been loaded yet.
		if (!loaded) {
			refreshVisibleItems();
		}
	}
}
