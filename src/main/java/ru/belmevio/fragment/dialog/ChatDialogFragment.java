/*
 * Adapts the base dialog screen for a multi-user chat, whose peer id comes from
 * VkMessageHelper.toChatPeerId(chatId). After the base load succeeds, it fetches the chat's
 * members 500 ms later and keeps them, so that typing '@' at the end of the message fills the
 * addressee suggestions. Notification and spy-mode flags, read from chatSettings when the menu is
 * built or from StateBag bus events, switch the mute/unmute menu items and the mute and spy icons.
 * The menu also opens attachments, toggles notifications, and deletes the dialog; once deletion
 * succeeds, it removes the current user from the chat and posts the peer id on the event bus.
 */
package ru.belmevio.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiUser;

import java.util.List;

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
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.SimpleTextWatcher;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SubscriberCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;

public class ChatDialogFragment extends BaseDialogFragment {
  /**
   * Stays null until the member request delivers a list. While it is null, a trailing '@' changes
   * nothing in the addressee provider.
   */
  private List<VKApiUser> chatUsers = null;

  /**
   * The request runs on the io scheduler and is delivered on the main thread, and addDisposable
   * registers the subscription with the base fragment. An error shows a long toast and leaves
   * chatUsers unchanged.
   */
  private void loadCommunity(int chatId) {
    addDisposable(VkApi.getChatUsers(false, chatId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SubscriberCallback<List<VKApiUser>>() {
      @Override public void onError(Throwable e) {
        Toast.makeText(getContext(), R.string.error_get_chat_users, Toast.LENGTH_LONG).show();
      }

      @Override public void onNext(List<VKApiUser> chatUsers) {
        // A list that arrives after the fragment stops being active is dropped, so chatUsers is
        // only written while the screen is active.
        if (isActive())
          ChatDialogFragment.this.chatUsers = chatUsers;
      }
    }));
  }

  @Override protected void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    edMessage.addTextChangedListener(new SimpleTextWatcher() {
      // Only the last character of the whole text is checked, not the cursor position. For
      // example, "hi @" offers the members, while "hi @a" clears the suggestions. When the text
      // ends in '@' but no members have loaded, the provider is neither filled nor cleared.
      @Override public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // A trailing '@' offers the chat members as addressees
        if (text.length() > 0 && text.charAt(text.length() - 1) == '@') {
          if (chatUsers != null)
            vgAttachments.getAddresseeProvider().setAddressees(chatUsers);
        } else
          vgAttachments.getAddresseeProvider().clear();
      }
    });
  }

  @Override protected void setChatHeader(VKApiDialog dialog) {
    super.setChatHeader(dialog);
    // The listener captures the dialog passed in, so a later header update replaces it with a
    // listener for the newer dialog.
    vgTitle.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Navigator.openChatProfile(getActivity(), dialog);
      }
    });
  }

  @Override protected void onEvent(Object event) {
    super.onEvent(event);
    if (event instanceof StateBag) {
      applyState((StateBag)event);
    }
  }

  public void applyState(StateBag stateBag) {
    // Bags for other peers are ignored. A bag with a missing key falls back to notifications on
    // and spy mode off, which leaves mute visible, unmute hidden, and both icons gone.
    if (stateBag.getId() == VkMessageHelper.toChatPeerId(chatId)) {
      boolean notify = stateBag.getBoolean("notifications_enabled", true);
      // This relies on optionsMenu already being set by the time a matching StateBag arrives.
      optionsMenu.findItem(R.id.action_mute).setVisible(notify);
      optionsMenu.findItem(R.id.action_unmute).setVisible(!notify);
      ivMute.setVisibility(notify ? View.GONE : View.VISIBLE);
      boolean spy = stateBag.getBoolean("spy_mode_enabled", false);
      ivSpy.setVisibility(spy ? View.VISIBLE : View.GONE);
    }
  }

  @Override protected boolean loadData() {
    // When the base load declines, no member request is scheduled and false is passed up.
    if (!super.loadData())
      return false;

    // The member request starts on the UI thread 500 ms after the base load has begun.
    AndroidUtils.runOnUiThreadDelayed(new Runnable() {
      @Override public void run() {
        loadCommunity(chatId);
      }
    }, 500L);

    return true;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_dialog_chat, menu);
    // Without chatSettings, the menu items keep whatever visibility the menu resource gives them,
    // and the icons are left as they are.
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
        Navigator.openAttachmentsChat(getActivity(), chatId);
        return true;
      case R.id.action_unmute:
        setNotificationsEnabled(true);
        // Each toggle also reports an analytics event whose label matches the new state.
        Analytics.getInstance().sendEvent("profile_settings", "notifications", "enabled", null);
        return true;
      case R.id.action_mute:
        setNotificationsEnabled(false);
        Analytics.getInstance().sendEvent("profile_settings", "notifications", "disabled", null);
        return true;
      case R.id.action_delete_dialog:
        // The confirmation only registers a callback. Nothing is deleted unless the user confirms.
        ConfirmDialog.create(getContext(), R.string.dialog_delete_dialog_title, R.string.dialog_delete_dialog_description, R.string.ok, R.string.cancel).setCallback(new ConfirmDialog.ConfirmCallback() {
          @Override public void onConfirm() {
            final Dialog dialog = new LoadingDialog(getActivity()).show();
            addDisposable(VkApi.deleteDialog(VkMessageHelper.toChatPeerId(chatId))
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
                    // The user is removed from the chat only after the dialog deletion completes.
                    // This call's own outcome is handled by a bare CompletableCallback with no
                    // extra handling.
                    addDisposable(VkApi.removeChatUser(chatId, VkMessageHelper.getCurrentUserId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new CompletableCallback()));
                    EventBusHolder.getInstance().post(new IntHolder(VkMessageHelper.toChatPeerId(chatId)));
                  }
                }));
            // finish runs as soon as the request is started, not when it completes.
            finish();
          }
        });
        // Unlike the other items, delete breaks out of the switch, so its return value comes from
        // the base implementation.
        break;
    }

    return super.onOptionsItemSelected(item);
  }
}
