package ru.belmevio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

/**
 * A title, a message and an OK button, plus a cancel button when its text is given. create and
 * show both open the dialog at once; the callback may be set afterwards, as it is read only when
 * OK is pressed.
 */
public class ConfirmDialog extends AbstractDialogProvider {

    private ConfirmCallback callback;

    public static ConfirmDialog create(Context context, @StringRes int title, @StringRes int message, @StringRes int ok, @StringRes Integer cancel) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.open(context, title, message, ok, cancel);
        return confirmDialog;
    }

    public static ConfirmDialog show(Context context, @StringRes int title, @StringRes int message, @StringRes int ok, @StringRes Integer cancel) {
        return create(context, title, message, ok, cancel);
    }

    private void open(Context context, int title, int message, int ok, Integer cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, getDialogTheme(context, 0))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        builder.show();
    }

    public ConfirmDialog setCallback(ConfirmCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

}
