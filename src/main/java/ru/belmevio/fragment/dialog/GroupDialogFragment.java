/*
 * Adapts the base dialog screen for a conversation with a community, whose peer id is the negated
 * group id from VkMessageHelper.toNegative(groupId). StateBag bus events and chatSettings switch
 * the mute/unmute items and the mute and spy icons, and tapping the title opens the community
 * profile. The menu opens attachments, toggles notifications with an analytics event, or deletes
 * the dialog after confirmation and posts the peer id on the event bus.
 */
package ru.belmevio.fragment.dialog;

import android.app.Dialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.vk.sdk.api.model.VKApiCommunity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.R;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.dialog.ConfirmDialog;
import ru.belmevio.dialog.LoadingDialog;
import ru.belmevio.model.holders.IntHolder;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;

public class GroupDialogFragment extends BaseDialogFragment {
  @Override protected void onEvent(Object event) {
    super.onEvent(event);
    if (event instanceof StateBag) {
      applyState((StateBag)event);
    }
  }

  public void applyState(StateBag stateBag) {
    // Only bags for this community's peer id apply. For example, group 5 matches a bag with id -5,
    // assuming toNegative negates as its name suggests. Missing keys default to notifications on
    // and spy mode off.
    if (stateBag.getId() == VkMessageHelper.toNegative(groupId)) {
      boolean notify = stateBag.getBoolean("notifications_enabled", true);
      optionsMenu.findItem(R.id.action_mute).setVisible(notify);
      optionsMenu.findItem(R.id.action_unmute).setVisible(!notify);
      ivMute.setVisibility(notify ? View.GONE : View.VISIBLE);
      boolean spy = stateBag.getBoolean("spy_mode_enabled", false);
      ivSpy.setVisibility(spy ? View.VISIBLE : View.GONE);
    }
  }

  @Override protected void setCommunityHeader(VKApiCommunity community) {
    super.setCommunityHeader(community);
    // The listener captures the community given to this header call, so each new header replaces
    // it.
    vgTitle.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Navigator.openGroupProfile(getActivity(), community);
      }
    });
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_dialog_group, menu);
    // When chatSettings is null, the inflated menu and the icons keep their existing visibility.
    if (chatSettings != null) {
      boolean notify = chatSettings.getBoolean("notifications_enabled", true);
      menu.findItem(R.id.action_mute).setVisible(notify);
      menu.findItem(R.id.action_unmute).setVisible(!notify);
      ivMute.setVisibility(notify ? View.GONE : View.VISIBLE);
      boolean spy = chatSettings.getBoolean("spy_mode_enabled", false);
      ivSpy.setVisibility(spy ? View.VISIBLE : View.GONE);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_attachments:
        Navigator.openAttachmentsGroup(getActivity(), groupId);
        return true;
      case R.id.action_unmute:
        setNotificationsEnabled(true);
        Analytics.getInstance().sendEvent("profile_settings", "notifications", "enabled", null);
        return true;
      case R.id.action_mute:
        setNotificationsEnabled(false);
        Analytics.getInstance().sendEvent("profile_settings", "notifications", "disabled", null);
        return true;
      case R.id.action_delete_dialog:
        ConfirmDialog.create(getContext(), R.string.dialog_delete_dialog_title, R.string.dialog_delete_dialog_description, R.string.ok, R.string.cancel).setCallback(new ConfirmDialog.ConfirmCallback() {
          @Override public void onConfirm() {
            final Dialog dialog = new LoadingDialog(getActivity()).show();
            // Deletion targets the negated group id. Nothing else is removed after it succeeds.
            addDisposable(VkApi.deleteDialog(VkMessageHelper.toNegative(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {
                  @Override public void onError(Throwable e) {
                    dialog.dismiss();
                    Toast.makeText(getContext(), R.string.error_dialog_remove, Toast.LENGTH_LONG)
                        .show();
                  }

                  @Override public void onComplete() {
                    dialog.dismiss();
                    // On success, the same negated id is posted as an IntHolder on the event bus.
                    EventBusHolder.getInstance().post(new IntHolder(VkMessageHelper.toNegative(groupId)));
                  }
                }));
            // The screen closes right after the request starts, while the loading dialog is still
            // showing.
            finish();
          }
        });
        // Breaking out of the switch hands the return value to the base implementation rather than
        // returning true.
        break;
    }

    return super.onOptionsItemSelected(item);
  }
}
