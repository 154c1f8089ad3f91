/*
 * Shows a two-row list and sends the tapped row to the listener. The Cancel button has no
 * listener, so it only closes the dialog. The listener is read at tap time, and show() returns the
 * open dialog so the caller can dismiss it.
 */
package ru.belmevio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import ru.belmevio.R;

/**
 * Offers the two ways past a locked feature: buying the full version or watching a rewarded ad.
 */
public class PurchaseDialogBuilder extends AbstractDialogProvider {

    private final Context context;
    private PurchaseDialogListener listener;

    public PurchaseDialogBuilder(Context context) {
        this.context = context;
    }

    public PurchaseDialogBuilder setListener(PurchaseDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        // The row order matters: the click handler treats index 0 as buy and any other index as
        // watch ad.
        String[] titles = {context.getString(R.string.purchase_buy_full_version), context.getString(R.string.purchase_watch_ad)};

        AlertDialog dialog = new AlertDialog.Builder(context, getDialogTheme(context, 0))
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, a tap only closes the dialog.
                        if (listener == null) {
                            return;
                        }
                        if (which == 0) {
                            listener.onBuyFullVersion();
                        } else {
                            listener.onWatchAd();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();

        return dialog;
    }

    public interface PurchaseDialogListener {
        void onBuyFullVersion();

        void onWatchAd();
    }

}
