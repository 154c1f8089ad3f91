/*
 * Builds, shows and returns a non-cancelable alert dialog that asks the user to rate the app. The
 * cancel button only dismisses it. The OK button opens the store page, records acceptance in
 * AppPreferences, logs an analytics event and then dismisses.
 */
package ru.belmevio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.belmevio.R;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.ExternalIntents;

public class AppRateDialog extends AbstractDialogProvider {

    private final Activity activity;

    private TextView cancelView;
    private TextView okView;

    public AppRateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the dialog itself before returning it. Each call inflates a fresh layout and replaces
     * the cached button views.
     */
    public Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, getDialogTheme(activity, 0));
        // Back presses and outside taps cannot close it, so the two buttons are the only way out.
        builder.setCancelable(false);
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_app_rate, null);
        cancelView = (TextView) v.findViewById(R.id.tv_cancel);
        okView = (TextView) v.findViewById(R.id.tv_ok);

        builder.setView(v);
        // Created before the listeners are attached because both click handlers close over this
        // instance.
        final AlertDialog dialog = builder.create();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalIntents.openAppInStore(activity);
                AppPreferences.setRateAppDialogAccepted(activity);
                Analytics.getInstance().logEvent("app", "rate");
                dialog.dismiss();
            }
        });

        dialog.show();

        return dialog;
    }

}
