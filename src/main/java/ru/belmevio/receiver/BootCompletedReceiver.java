/*
 * On every broadcast it receives, it re-arms the repeating config-check alarm, because
 * AlarmManager alarms are cleared when the device reboots.
 */
package ru.belmevio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.belmevio.service.AppConfigCheckService;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppConfigCheckService.scheduleUpdateChecks(context);
	}
}
