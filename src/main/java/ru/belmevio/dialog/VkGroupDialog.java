/*
 * Shows a confirm dialog and, on OK, joins the community through VkApi while a LoadingDialog
 * blocks the screen. The result is reported with a toast. The request runs on the io scheduler,
 * and its result comes back on the main thread, where dialogs and toasts may be touched. Cancel
 * only closes the dialog.
 */
package ru.belmevio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.R;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.utils.rx.CompletableCallback;

/**
 * Asks whether to join the app's VK community (R.integer.vk_group_id) and joins it on OK.
 */
public class VkGroupDialog extends AbstractDialogProvider {

    public static void show(Activity activity) {
        new VkGroupDialog().open(activity);
    }

    private void open(final Activity activity) {
        new AlertDialog.Builder(activity, getDialogTheme(activity, 0))
                .setTitle(R.string.community)
                .setMessage(R.string.vk_group_join_description)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        join(activity);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void join(final Activity activity) {
        // The spinner is shown before the request starts. The user cannot close it, so both
        // completion paths below must dismiss it.
        final Dialog progress = new LoadingDialog(activity).show();
        // The group id is read from an integer resource. subscribeOn moves the request off the
        // main thread, and observeOn delivers onComplete and onError back on it.
        VkApi.joinGroup(activity.getResources().getInteger(R.integer.vk_group_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CompletableCallback() {
                    @Override
                    public void onComplete() {
                        progress.dismiss();
                        Toast.makeText(activity, R.string.vk_group_join_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.dismiss();
                        // A failure gets a long toast, while success gets a short one.
                        Toast.makeText(activity, R.string.vk_group_join_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

}
