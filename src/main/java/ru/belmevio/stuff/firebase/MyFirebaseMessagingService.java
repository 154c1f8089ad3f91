/*
 * Turns incoming FCM data messages into push events through VkMessageHelper.createEvent. Only
 * PushMessage results are handled and counted in analytics. A notification is shown only while the
 * app is in the background and the account notification timestamp is set and already passed. In
 * that case the chat's StateBag is loaded from RealmRepository off the main thread, and its
 * notifications_enabled flag decides. Any exception during parsing or handling is logged and not
 * rethrown.
 */
package ru.belmevio.stuff.firebase;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.model.push.PushMessage;
import ru.belmevio.model.push.PushMessageBase;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.NotificationHelper;
import ru.belmevio.utils.rx.SingleCallback;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void handlePushMessage(final PushMessage pushMessage) {
        long notification_threshold_ts = AppPreferences.getAccountNotificationsTs(this);
        Logger.logInfo("---------- handlePushMessage [" + (pushMessage == null ? "null" : pushMessage.toString()) + "]" +
                "  background=" + AndroidUtils.isAppInBackground(this) +
                " notification_ts=" + notification_threshold_ts +
                " ts=" + System.currentTimeMillis() +
                " show_notification=" + (notification_threshold_ts != 0L && notification_threshold_ts < System.currentTimeMillis())
        );
        if (pushMessage != null && AndroidUtils.isAppInBackground(this)) {
            // Zero blocks all notifications; otherwise the stored time must be in the past, e.g.
            // threshold 1000 with now 2000 passes, threshold 3000 does not.
            if (notification_threshold_ts != 0L && notification_threshold_ts < System.currentTimeMillis()) {
                // The callback holds the service only weakly, so get() may return null by the time
                // it runs.
                final WeakReference<Context> contextRef = new WeakReference<>(this);
                RealmRepository.loadChat(pushMessage.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SingleCallback<StateBag>() {
                    @Override
                    public void onError(Throwable e) {
                        // When the chat settings can't be loaded, the notification is still shown
                        // rather than dropped.
                        NotificationHelper.showNotification(contextRef.get(), pushMessage);
                        stopSelf();
                    }

                    @Override
                    public void onSuccess(StateBag value) {
                        // A chat with no stored flag counts as enabled.
                        boolean notificationsEnabled = value.getBoolean("notifications_enabled", true);
                        if (notificationsEnabled) {
                            NotificationHelper.showNotification(contextRef.get(), pushMessage);
                        }
                        stopSelf();
                    }
                });
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.logInfo("---------- firebase onMessageReceived collapse_key [" + message.getCollapseKey() + "], from [" + message.getFrom() + "], sent_time [" + message.getSentTime() + "], data [" + message.getData() + "]");
        try {
            // Messages with an empty data map, such as notification-only payloads, are ignored.
            if (message.getData().size() > 0) {
                PushMessageBase pushMessageBase = VkMessageHelper.createEvent(message.getCollapseKey(), message.getData(), message.getSentTime());
                if (pushMessageBase instanceof PushMessage) {
                    handlePushMessage((PushMessage) pushMessageBase);
                    Analytics.getInstance().logEvent("message", "receive_push");
                }
            }
        } catch (Exception e) {
            // Catching here keeps a malformed push from escaping onMessageReceived.
            Logger.logException(e);
        }
    }

}
