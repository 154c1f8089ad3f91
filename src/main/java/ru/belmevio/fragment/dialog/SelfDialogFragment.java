/*
 * Adapts the base dialog screen for the current user's own conversation. The header is filled from
 * the locally stored current user, the title cannot be tapped, and the menu offers only
 * attachments and deleting the dialog. Every peer id here is built from
 * VkMessageHelper.getCurrentUserId().
 */
package ru.belmevio.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.vk.sdk.api.model.VKApiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.R;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.dialog.ConfirmDialog;
import ru.belmevio.dialog.LoadingDialog;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.IntHolder;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;

public class SelfDialogFragment extends BaseDialogFragment {
  @Override protected void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    // No title click listener is set in this class, and disabling clicks keeps the title from
    // responding to taps.
    vgTitle.setClickable(false);
    // The stored user is read on the io scheduler, and the header is set on the main thread once
    // it arrives.
    addDisposable(RealmRepository.loadCurrentUser()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new SingleCallback<VKApiUser>() {
      @Override public void onSuccess(VKApiUser user) {
        setUserHeader(user);
      }
    }));
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_dialog_self, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_attachments:
        // Attachments are opened for the userId held by the base fragment.
        Navigator.openAttachmentsDialog(getActivity(), userId);
        return true;
      case R.id.action_delete_dialog:
        ConfirmDialog.create(getContext(), R.string.dialog_delete_dialog_title, R.string.dialog_delete_dialog_description, R.string.ok, R.string.cancel).setCallback(new ConfirmDialog.ConfirmCallback() {
          @Override public void onConfirm() {
            final Dialog dialog = new LoadingDialog(getActivity()).show();
            // The peer to delete comes from the current user id, not from the userId field.
            addDisposable(VkApi.deleteDialog(VkMessageHelper.toUserPeerId(VkMessageHelper.getCurrentUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {
                  @Override public void onError(Throwable e) {
                    dialog.dismiss();
                    Toast.makeText(getContext(), R.string.error_dialog_remove, Toast.LENGTH_LONG).show();
                  }

                  @Override public void onComplete() {
                    dialog.dismiss();
                    // After deletion succeeds, the current user's peer id is posted on the event
                    // bus.
                    EventBusHolder.getInstance().post(new IntHolder(VkMessageHelper.toUserPeerId(VkMessageHelper.getCurrentUserId())));
                  }
                }));
            // finish is called without waiting for the deletion result.
            finish();
          }
        });
        // Unlike the other dialog screens, the delete item returns true here and never reaches the
        // base implementation.
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
