/*
 * Wraps a built Notification with the application context so it can be posted under an id, and
 * cancels posted notifications by id. Builder sends most settings straight into a
 * NotificationCompat.Builder. Sound, lights and vibration go into a NotificationChannel on Android
 * O and later, and into the compat builder on older versions. build registers the channel and then
 * builds the notification, so channel settings must be made before build is called. Posting and
 * cancelling do nothing when the notification service lookup returns null.
 */
package ru.belmevio.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class AppNotification {

    private final Context context;
    private final Notification notification;

    private AppNotification(Context context, Notification notification) {
        this.context = context;
        this.notification = notification;
    }

    /**
     * Removes the notification posted under this id, which is the same id given to show; nothing
     * happens if none is showing.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public void show(int id) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    /**
     * Passed to setLights. On O and later only the color reaches the channel; onMs and offMs are
     * used only by the compat builder on older versions.
     */
    public static class LightSettings {
        private int color;
        private int onMs;
        private int offMs;

        public LightSettings(int color, int onMs, int offMs) {
            this.color = color;
            this.onMs = onMs;
            this.offMs = offMs;
        }
    }

    /**
     * The array is handed as is to the channel or the compat builder, which read it as alternating
     * off and on durations in milliseconds, starting with a delay.
     */
    public static class VibrationPattern {
        private long[] pattern;

        public VibrationPattern(long[] pattern) {
            this.pattern = pattern;
        }
    }

    public static class Builder {
        private final Context appContext;
        /**
         * Null below Android O; every use of it is guarded by the same version check.
         */
        private final NotificationChannel channel;
        private final String channelId;
        private final String channelName;
        private final NotificationCompat.Builder compat;

        public Builder(Context context, String channelId, String channelName) {
            // Keeps the application context rather than a possibly short-lived caller context.
            // build and setLargeIconRes use it.
            appContext = context.getApplicationContext();
            this.channelId = channelId;
            this.channelName = channelName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            } else {
                channel = null;
            }
            compat = new NotificationCompat.Builder(context, channelId);
        }

        public Builder setSmallIcon(int resId) {
            compat.setSmallIcon(resId);
            return this;
        }

        public Builder setWhen(long when) {
            compat.setWhen(when);
            return this;
        }

        public Builder setContentIntent(PendingIntent pi) {
            compat.setContentIntent(pi);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            compat.setLargeIcon(icon);
            return this;
        }

        /**
         * On O and later the sound belongs to the channel and is tagged as a notification-event
         * sonification; below O it is set on the notification itself.
         */
        public Builder setSound(Uri sound) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .build();
                channel.setSound(
                        sound,
                        audioAttributes
                );
            } else {
                compat.setSound(sound);
            }
            return this;
        }

        public Builder setStyle(NotificationCompat.Style style) {
            compat.setStyle(style);
            return this;
        }

        /**
         * Same effect as setStyle. The compat builder holds a single style, so whichever of
         * setStyle, setTemplate, setTitle or setBigText is called last wins.
         */
        public Builder setTemplate(NotificationCompat.Style tpl) {
            compat.setStyle(tpl);
            return this;
        }

        /**
         * Shows the title as the expanded inbox heading and as the collapsed content text; a later
         * setContentText or style call overwrites that part.
         */
        public Builder setTitle(CharSequence title) {
            setTemplate(new NotificationCompat.InboxStyle().setBigContentTitle(title));
            setContentText(title);
            return this;
        }

        /**
         * A null settings turns channel lights off on O and later and leaves older versions
         * untouched.
         */
        public Builder setLights(LightSettings settings) {
            if (settings == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channel.enableLights(false);
                }
                return this;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel.enableLights(true);
                channel.setLightColor(settings.color);
            } else {
                compat.setLights(settings.color, settings.onMs, settings.offMs);
            }
            return this;
        }

        /**
         * Same split as setLights: null disables channel vibration on O and later, and a pattern
         * enables it on the channel or sets it on the compat builder.
         */
        public Builder setVibration(VibrationPattern pattern) {
            if (pattern == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channel.enableVibration(false);
                }
                return this;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel.enableVibration(true);
                channel.setVibrationPattern(pattern.pattern);
            } else {
                compat.setVibrate(pattern.pattern);
            }
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            compat.setAutoCancel(autoCancel);
            return this;
        }

        public Builder addAction(NotificationCompat.Action action) {
            compat.addAction(action);
            return this;
        }

        public AppNotification build() {
            // The channel is registered once sound, lights and vibration are set on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android keeps the sound, lights and vibration of a channel id that is already
                // registered, so a later build with new settings does not change them for that
                // channel.
                NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
            }
            // Built from the settings present now; Builder setters called afterwards do not affect
            // this AppNotification.
            Notification n = compat.build();
            return new AppNotification(
                    appContext,
                    n
            );
        }

        /**
         * Decodes the resource synchronously; a resource that cannot be decoded yields null, which
         * is passed on to setLargeIcon.
         */
        public Builder setLargeIconRes(int res) {
            return setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), res));
        }

        public Builder setContentText(CharSequence text) {
            compat.setContentText(text);
            return this;
        }

        public Builder setNumber(int number) {
            compat.setNumber(number);
            return this;
        }

        public Builder setBigText(CharSequence bigText) {
            setStyle(new NotificationCompat.BigTextStyle().bigText(bigText).setBigContentTitle(bigText));
            setSubText(bigText);
            return this;
        }

        /**
         * Applies on versions below O; on O and later the channel importance set in the
         * constructor, IMPORTANCE_DEFAULT, governs instead.
         */
        public Builder setPriority(int priority) {
            compat.setPriority(priority);
            return this;
        }

        public Builder setSubText(CharSequence text) {
            compat.setSubText(text);
            return this;
        }

        public Builder setColor(int color) {
            compat.setColor(color);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            compat.setTicker(ticker);
            return this;
        }
    }
}
