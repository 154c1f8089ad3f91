/*
 * Computes every mute end time once, when the dialog opens, and shows the times as list rows;
 * tapping a row passes its precomputed time to the callback. create() shows the dialog before it
 * returns, so setCallback() is chained onto a dialog that is already open. This still works
 * because each listener reads the callback field only when it fires. The Cancel button and a back
 * press or outside tap lead to onCancel through separate listeners.
 */
package ru.belmevio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.Date;

import ru.belmevio.R;
import ru.belmevio.utils.DateFormatter;

/**
 * Picks how long notifications stay off: one hour, eight hours, a day, a week or always. The
 * callback gets the end time in milliseconds, or 0 for always; closing the dialog without a choice
 * calls onCancel. create opens the dialog at once.
 */
public class MuteDialog extends AbstractDialogProvider {

    private static final long HOUR = 60L * 60L * 1000L;
    /**
     * The order here is the row order. A duration of 0 marks the 'always' row; every other
     * duration is added to the current time.
     */
    private static final long[] DURATIONS = {HOUR, 8L * HOUR, 24L * HOUR, 7L * 24L * HOUR, 0L};

    private MuteDialogCallback callback;

    public static MuteDialog create(Context context) {
        MuteDialog muteDialog = new MuteDialog();
        muteDialog.open(context);
        return muteDialog;
    }

    private void open(Context context) {
        // The clock is read once, so all rows count from the moment the dialog opened. Example:
        // with now at 1,000,000 ms, the eight-hour row holds 1,000,000 + 28,800,000 = 29,800,000.
        long now = System.currentTimeMillis();
        final long[] untilTs = new long[DURATIONS.length];
        String[] titles = new String[DURATIONS.length];
        for (int i = 0; i < DURATIONS.length; i++) {
            // The 'always' row keeps 0 as its end time, and that 0 is what the callback receives.
            if (DURATIONS[i] == 0L) {
                untilTs[i] = 0L;
                titles[i] = context.getString(R.string.always);
            } else {
                untilTs[i] = now + DURATIONS[i];
                titles[i] = context.getString(R.string.till) + " " + DateFormatter.formatDayMonthTime(context, new Date(untilTs[i]));
            }
        }

        new AlertDialog.Builder(context, getDialogTheme(context, 0))
                .setTitle(R.string.menu_mute)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes untilTs directly, because titles and untilTs were filled
                        // at the same positions.
                        if (callback != null) {
                            callback.onDurationSelected(untilTs[which]);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // This fires on a back press or a tap outside the dialog. The Cancel button
                    // has its own listener above, so both ways out reach onCancel.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
    }

    public MuteDialog setCallback(MuteDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface MuteDialogCallback {
        void onCancel();

        void onDurationSelected(long ts);
    }

}
