/*
 * Posts an empty NullHolder event on the shared event bus for each broadcast, but only below API
 * 21. From Lollipop on, the broadcast is ignored here and NetworkStateChangeJob posts the same
 * event.
 */
package ru.belmevio.receiver.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ru.belmevio.model.holders.NullHolder;
import ru.belmevio.utils.rx.bus.EventBusHolder;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			EventBusHolder.getInstance().post(new NullHolder());
		}
	}

}
