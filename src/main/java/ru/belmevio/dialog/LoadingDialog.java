package ru.belmevio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import ru.belmevio.utils.AndroidUtils;

/**
 * A spinner that the user cannot dismiss. The caller keeps the Dialog that show returns and
 * dismisses it when the work is done.
 */
public class LoadingDialog extends AbstractDialogProvider {

    private final Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public Dialog show() {
        ProgressBar progressBar = new ProgressBar(context);
        int padding = AndroidUtils.dipToPixels(context, 24);
        progressBar.setPadding(padding, padding, padding, padding);

        AlertDialog dialog = new AlertDialog.Builder(context, getDialogTheme(context, 0))
                .setView(progressBar)
                .setCancelable(false)
                .create();
        dialog.show();

        return dialog;
    }

}
