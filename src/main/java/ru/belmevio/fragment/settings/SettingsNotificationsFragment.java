/*
 * Builds the notification settings screen, where every row reads its state from AppPreferences and
 * writes changes straight back. The top switch stores a mute deadline: turning it on opens
 * MuteDialog to pick a duration, and turning it off stores -1. The melody row opens the system
 * ringtone picker, and its result arrives in onActivityResult under a private request code. A
 * reset row asks for confirmation, then writes fixed defaults and sets the rows to match.
 */
package ru.belmevio.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import butterknife.BindView;

import java.util.Date;

import ru.belmevio.R;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.dialog.ConfirmDialog;
import ru.belmevio.dialog.MuteDialog;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.DateFormatter;
import ru.belmevio.view.settings.SettingsView;

public class SettingsNotificationsFragment extends BaseFragment {

    /**
     * onActivityResult uses this code to tell the ringtone picker's result apart from other
     * results.
     */
    private static final int REQUEST_CODE_SELECTED_TONE = 1011;

    @BindView(R.id.vg_notifications)
    SettingsView vgNotifications;
    @BindView(R.id.vg_push_sound_melody)
    SettingsView vgPushSoundMelody;
    @BindView(R.id.vg_push_sound)
    SettingsView vgPushSound;
    @BindView(R.id.vg_push_vibration)
    SettingsView vgPushVibration;
    @BindView(R.id.vg_push_led)
    SettingsView vgPushLed;
    @BindView(R.id.vg_in_app_sound)
    SettingsView vgInAppSound;
    @BindView(R.id.vg_in_app_vibration)
    SettingsView vgInAppVibration;
    @BindView(R.id.vg_reset)
    SettingsView vgReset;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The mute timestamp is read once here and is only used at the end of initViews to set the
        // top switch's starting state.
        long notificationsTs = AppPreferences.getAccountNotificationsTs(getContext());
        // Unlike the other switches, this listener is attached before the starting state is
        // applied at the end of the method. If SettingsView reports programmatic changes,
        // restoring an active mute would reach this handler.
        vgNotifications.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (checked) {
                    MuteDialog.create(getContext())
                            .setCallback(new MuteDialog.MuteDialogCallback() {
                                @Override
                                public void onCancel() {
                                    // Cancelling the dialog turns the switch off again without
                                    // writing any preference.
                                    vgNotifications.setChecked(false);
                                }

                                @Override
                                public void onDurationSelected(long ts) {
                                    AppPreferences.setMuteUntil(ts, getContext());
                                    // A duration of 0 is shown as "always", and any other value as
                                    // "till" plus that date. For example, a timestamp two hours
                                    // ahead shows "till" with that day, month and time.
                                    if (ts == 0) {
                                        vgNotifications.setDescription(getString(R.string.always));
                                    } else {
                                        vgNotifications.setDescription(getString(R.string.till) + " "
                                                + DateFormatter.formatDayMonthTime(getContext(), new Date(ts)));
                                    }
                                }
                            });
                } else {
                    // A value of -1 fails the later check "not 0 and earlier than now", so on the
                    // next visit the switch starts off.
                    AppPreferences.setMuteUntil(-1L, getContext());
                    vgNotifications.setDescription(null);
                }
            }
        });
        Uri selectedTone = AppPreferences.getPushSoundMelody(getContext());
        // A null URI means no melody is stored and shows the "no sound" text. Otherwise the system
        // ringtone title is shown.
        String soundName = selectedTone == null
                ? getString(R.string.no_sound)
                : RingtoneManager.getRingtone(getContext(), selectedTone).getTitle(getContext());
        vgPushSoundMelody.setDescription(soundName);
        vgPushSoundMelody.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                // The system default notification sound is offered as the default entry, and the
                // current choice is passed so the picker opens with it selected.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, AppPreferences.getPushSoundMelody(getContext()));
                startActivityForResult(intent, REQUEST_CODE_SELECTED_TONE);
            }
        });

        // Each of these switches gets its stored value before its listener is attached, and every
        // change is written to its own preference at once.
        vgPushSound.setChecked(AppPreferences.isPushSoundEnabled(getContext()));
        vgPushSound.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                AppPreferences.setPushSoundEnabled(checked, getContext());
            }
        });
        vgPushVibration.setChecked(AppPreferences.isPushVibrationEnabled(getContext()));
        vgPushVibration.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                AppPreferences.setPushVibrationEnabled(checked, getContext());
            }
        });
        vgPushLed.setChecked(AppPreferences.isPushLedEnabled(getContext()));
        vgPushLed.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                AppPreferences.setPushLedEnabled(checked, getContext());
            }
        });
        vgInAppSound.setChecked(AppPreferences.isInAppSoundEnabled(getContext()));
        vgInAppSound.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                AppPreferences.setInAppSoundEnabled(checked, getContext());
            }
        });
        vgInAppVibration.setChecked(AppPreferences.isInAppVibrationEnabled(getContext()));
        vgInAppVibration.setCheckedListener(new SettingsView.CheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                AppPreferences.setInAppVibrationEnabled(checked, getContext());
            }
        });
        vgReset.setClickListener(new SettingsView.ClickListener() {
            @Override
            public void onClick() {
                // Settings are reset only from onConfirm. Dismissing the dialog changes nothing.
                ConfirmDialog.create(getContext(), R.string.dialog_reset_notifications_title,
                        R.string.dialog_reset_notifications_description, R.string.ok, R.string.cancel)
                        .setCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                resetNotificationSettings();
                            }
                        });
            }
        });

        // A timestamp of 0 means an open-ended setting and a past timestamp has expired. For
        // example, -1 or yesterday's time gives an unchecked switch with no description, 0 gives a
        // checked switch showing "always", and tomorrow's time gives a checked switch showing
        // "till" plus that date.
        if (notificationsTs != 0 && notificationsTs < System.currentTimeMillis()) {
            vgNotifications.setChecked(false);
            vgNotifications.setDescription(null);
        } else {
            vgNotifications.setChecked(true);
            vgNotifications.setDescription(notificationsTs == 0
                    ? getString(R.string.always)
                    : getString(R.string.till) + " " + DateFormatter.formatDayMonthTime(getContext(), new Date(notificationsTs)));
        }
    }

    private void resetNotificationSettings() {
        // Preferences are written first, then the rows are updated to match. The defaults are -1
        // for the mute setting, true for push sound, vibration and LED and for in-app sound, and
        // false for in-app vibration.
        AppPreferences.setMuteUntil(-1L, getContext());
        AppPreferences.setNotificationSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), getContext());
        AppPreferences.setPushSoundEnabled(true, getContext());
        AppPreferences.setPushVibrationEnabled(true, getContext());
        AppPreferences.setPushLedEnabled(true, getContext());
        AppPreferences.setInAppSoundEnabled(true, getContext());
        AppPreferences.setInAppVibrationEnabled(false, getContext());
        vgNotifications.setChecked(false);
        vgNotifications.setDescription(null);
        // The melody text is taken from what getPushSoundMelody returns after the reset, not from
        // the default URI written just above.
        Uri selectedTone = AppPreferences.getPushSoundMelody(getContext());
        String soundName = selectedTone == null
                ? getString(R.string.no_sound)
                : RingtoneManager.getRingtone(getContext(), selectedTone).getTitle(getContext());
        vgPushSoundMelody.setDescription(soundName);
        vgPushSound.setChecked(true);
        vgPushVibration.setChecked(true);
        vgPushLed.setChecked(true);
        vgInAppSound.setChecked(true);
        vgInAppVibration.setChecked(false);
    }

    @Override
    protected boolean loadData() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_notifications;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, so cancelling the picker keeps the previous
        // melody. Other request codes reach the superclass only when the result is OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECTED_TONE:
                    // Picking the silent entry gives a null URI. It is stored as is and shown as
                    // "no sound".
                    Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    AppPreferences.setNotificationSound(pickedUri, getContext());
                    String soundName = pickedUri == null
                            ? getString(R.string.no_sound)
                            : RingtoneManager.getRingtone(getContext(), pickedUri).getTitle(getContext());
                    vgPushSoundMelody.setDescription(soundName);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
