/*
 * Periodically asks the server for the app config and turns version differences into user
 * notifications. scheduleUpdateChecks sets a repeating wake-up alarm that starts this
 * IntentService. onHandleIntent then runs on the worker thread. It exits early when the device is
 * offline, when the app is in the foreground, or when there is no valid VK session, and otherwise
 * fetches the config. A newer app code version shows a store notification; failing that, a newer
 * stickers version shows a stickers notification, saves the new version and clears the cached
 * sticker packs.
 */
package ru.belmevio.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.vk.sdk.VKAccessToken;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.api.ApiCallback;
import ru.belmevio.api.ApiClient;
import ru.belmevio.api.model.AppConfig;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.AppNotification;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.NetworkUtils;
import ru.belmevio.utils.PersistenceHelper;
import ru.belmevio.utils.rx.CompletableCallback;

public class AppConfigCheckService extends IntentService {

	public AppConfigCheckService() {
		super(AppConfigCheckService.class.getName());
	}

	public static void scheduleUpdateChecks(Context context) {
		final Context appContext = context.getApplicationContext();

		// Request code 0 with no flags yields the same PendingIntent on every call, so calling
		// this again, for example after each boot, replaces the existing alarm instead of adding a
		// second one.
		PendingIntent pendingIntent = PendingIntent.getService(appContext, 0, new Intent(appContext, AppConfigCheckService.class), 0);

		// 60 * 60 * 1000 ms is one hour from now; RTC_WAKEUP fires on wall-clock time and wakes
		// the device.
		long startTime = System.currentTimeMillis() + (60 * 60 * 1000);

		// first check in an hour, then every 8 hours
		((AlarmManager) appContext.getSystemService(ALARM_SERVICE)).setRepeating(
				AlarmManager.RTC_WAKEUP,
				startTime,
				28800000L,
				pendingIntent);
	}

	private static PendingIntent marketPendingIntent(Context context) {
		// FLAG_ONE_SHOT lets the intent fire only once; FLAG_UPDATE_CURRENT refreshes an existing
		// matching PendingIntent with this intent's data.
		int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
		// Points the store page at this app's own package name.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		return PendingIntent.getActivity(context, 0, intent, flags);
	}

	private static PendingIntent mainPendingIntent(Context context) {
		int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
		Intent intent = new Intent(context, MainActivity.class);
		// MainActivity receives this action and type when the stickers notification is tapped.
		intent.setAction("start_index");
		intent.setType("index_stickers");
		return PendingIntent.getActivity(context, 0, intent, flags);
	}

	/**
	 * Returning null offers no binder, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logInfo("-------------------- onCreate");
	}

	@Override
	public void onDestroy() {
		Logger.logInfo("-------------------- onDestroy");
		super.onDestroy();
	}

	/**
	 * Runs on the IntentService worker thread once per alarm intent. The three guards run in
	 * order, and each one logs an analytics error with its reason before returning.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Analytics.getInstance().logEvent("config_service", "start", null, null);

		if(!NetworkUtils.isNetworkAvailable()) {
			Logger.logInfo("-------------------- network is offline, exit");
			Analytics.getInstance().logEvent("config_service", "error", "network_offline", null);
			return;
		}
		if(!AndroidUtils.isAppInBackground(getApplicationContext())) {
			Logger.logInfo("-------------------- app is in foreground, exit");
			Analytics.getInstance().logEvent("config_service", "error", "app_in_foreground", null);
			return;
		}
		// The null check comes first so that isExpired is never called on a missing token; a
		// current user id of 0 also counts as no valid session.
		if(VKAccessToken.currentToken() == null || VkMessageHelper.getCurrentUserId() == 0 || VKAccessToken.currentToken().isExpired()) {
			Logger.logInfo("-------------------- vk access token is expired, exit");
			Analytics.getInstance().logEvent("config_service", "error", "invalid_token", null);
			return;
		}

		// onError only records the failure; the repeating alarm triggers the next attempt.
		ApiClient.getInstance().fetchConfig(new ApiCallback<AppConfig>() {
			@Override
			public void onError(Throwable error) {
				Analytics.getInstance().logEvent("config_service", "error", "network_io", null);
			}

			@Override
			public void onSuccess(AppConfig appConfig) {
				// 29 is the version code of this build
				Logger.logInfo("---------- server code_version: " + appConfig.getCodeVersion() + ", stickers_version: " + appConfig.getStickersVersion());
				Logger.logInfo("---------- local code_version: 29, stickers_version: " + PersistenceHelper.getStickersVersion(getApplicationContext()));

				// A newer app build takes priority: in that run the stickers version is neither
				// checked nor updated. For example, server code version 30 is greater than 29, so
				// only the app update notice is shown.
				if(appConfig.getCodeVersion() > 29) {
					Logger.logInfo("----- new version available, show notification and exit");
					new AppUpdateNotifier(getApplicationContext()).show();
					Analytics.getInstance().logEvent(
							"config_service",
							"app_update_available",
							"[29 -> " + appConfig.getCodeVersion() + "]", null);

				} else {
					int localStickersVersion = PersistenceHelper.getStickersVersion(getApplicationContext());
					// A local version of 0 is treated as unset, and the server value is saved
					// without a notification. For example, local 0 and server 5 stores 5 and shows
					// nothing.
					if(localStickersVersion == 0) {
						Logger.logInfo("----- init stickers version");
						PersistenceHelper.setStickersVersion(getApplicationContext(), appConfig.getStickersVersion());
						Analytics.getInstance().logEvent(
								"config_service",
								"stickers_init",
								"[" + localStickersVersion + " -> " + appConfig.getStickersVersion() + "]", null);
					} else if(appConfig.getStickersVersion() > localStickersVersion) {
						// For example, local 3 and server 5 notifies, stores 5 and clears the
						// cached packs; a server value equal to or below the local one does
						// nothing.
						Logger.logInfo("----- stickers update available [" + localStickersVersion + " -> " + appConfig.getStickersVersion() + "]");
						new StickersUpdateNotifier(getApplicationContext()).show();
						PersistenceHelper.setStickersVersion(getApplicationContext(), appConfig.getStickersVersion());
						// subscribeWith starts the clear, and CompletableCallback receives its
						// outcome.
						PersistenceHelper.clearStickerPacks(getApplicationContext()).subscribeWith(new CompletableCallback());
						Analytics.getInstance().logEvent(
								"config_service",
								"stickers_update_available",
								"[" + localStickersVersion + " -> " + appConfig.getStickersVersion() + "]", null);
					}
				}
			}
		});
	}

	/**
	 * Builds and posts the high-priority notification that sends the user to the app's store
	 * listing.
	 */
	private static class AppUpdateNotifier {
		private Context context;

		public AppUpdateNotifier(Context context) {
			// Keeps the application context rather than the service, because an IntentService
			// stops itself once its queued intents are handled.
			this.context = context.getApplicationContext();
		}

		public void show() {
			String channelId = "ru.belmevio.notification.app.updates";

			AppNotification.Builder builder = new AppNotification.Builder(context, channelId, "Application Update Channel");
			// The fixed id 40961 makes a repeated update notice replace the earlier one instead of
			// stacking. The stickers notice uses 40962, so both can be visible at the same time.
			builder.setSmallIcon(R.drawable.ic_notification_logo)
					.setLargeIconRes(R.mipmap.ic_launcher)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setStyle(new NotificationCompat.InboxStyle())
					.setTicker(context.getString(R.string.app_name))
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setVibration(new AppNotification.VibrationPattern(new long[]{500L, 300L, 300L, 300L}))
					.setLights(new AppNotification.LightSettings(Color.WHITE, 1000, 1000))
					.setColor(context.getResources().getColor(R.color.color_vk))
					.setTitle(context.getString(R.string.notification_app_update_title))
					.setBigText(context.getString(R.string.notification_app_update_description))
					.setContentIntent(marketPendingIntent(context))
					.setNumber(1)
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.build().show(40961);
		}
	}

	/**
	 * Same notification setup as AppUpdateNotifier, but titled for stickers and opening
	 * MainActivity through mainPendingIntent.
	 */
	private static class StickersUpdateNotifier {
		private Context context;

		public StickersUpdateNotifier(Context context) {
			this.context = context.getApplicationContext();
		}

		public void show() {
			String channelId = "ru.belmevio.notification.stickers.updates";

			AppNotification.Builder builder = new AppNotification.Builder(context, channelId, "Stickers Update Channel");
			builder.setSmallIcon(R.drawable.ic_notification_logo)
					.setLargeIconRes(R.mipmap.ic_launcher)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setStyle(new NotificationCompat.InboxStyle())
					.setTicker(context.getString(R.string.app_name))
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setVibration(new AppNotification.VibrationPattern(new long[]{500L, 300L, 300L, 300L}))
					.setLights(new AppNotification.LightSettings(Color.WHITE, 1000, 1000))
					.setColor(context.getResources().getColor(R.color.color_vk))
					.setTitle(context.getString(R.string.notification_stickers_update_title))
					.setBigText(context.getString(R.string.notification_stickers_update_description))
					.setContentIntent(mainPendingIntent(context))
					.setNumber(1)
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.build().show(40962);
		}
	}
}
