/*
 * Turns incoming push messages into a single message notification. showNotification routes the
 * peer id to a user, chat or community loader. Each loader reads the peer from Realm on the io
 * scheduler and, if that fails, fetches it from the VK API instead. The matching build method
 * picks a launch intent by whether the app is in the foreground, loads the avatar through Fresco,
 * and hands everything to showMessageNotification. That method shows the notification under the
 * fixed id 0xA003, so a new message replaces the previous one and cancelMessageNotification
 * removes it by the same id.
 */
package ru.belmevio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.vk.sdk.api.model.VKApiChat;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Random;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.dialog.ChatActivity;
import ru.belmevio.activity.dialog.DialogActivity;
import ru.belmevio.activity.dialog.DialogGroupActivity;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.push.PushMessage;
import ru.belmevio.service.messaging.MessagingService;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.SubscriberCallback;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;

public class NotificationHelper {

    public static void cancelMessageNotification(Context context) {
        // This id must equal the one used in showMessageNotification, or the cancel misses the
        // shown notification.
        int MESSAGE_NOTIFICATION_ID = 0xA003;
        cancelNotificationById(context, MESSAGE_NOTIFICATION_ID);
    }
    
    private static void cancelNotificationById(Context context, int id) {
        // If the manager is null, the call does nothing.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * The intent opens the conversation on tap. peerId goes to the reply and read actions, name,
     * text and date fill the message style, and counter becomes the notification number.
     */
    public static void showMessageNotification(Context context, Intent intent, int peerId, Bitmap image, String name, String text, int counter, long date) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, so each new
        // notification overwrites the extras of the last one. FLAG_ONE_SHOT lets it fire only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        // The channel id and name are handed to AppNotification.Builder. The MessagingStyle shows
        // one message stamped with date, using name both as the conversation user and as the
        // sender.
        AppNotification.Builder notificationBuilder = new AppNotification.Builder(context, "ru.belmevio.notification.messages", "Messages Channel")
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.MessagingStyle(name).addMessage(text, date, name))
                .setTicker(context.getString(R.string.app_name))
                .setColor(context.getResources().getColor(R.color.color_vk))
                .setContentIntent(pendingIntent)
                .setNumber(counter)
                .setPriority(Notification.PRIORITY_HIGH);
        
        // Without an avatar bitmap, the launcher icon is used as the large icon.
        if (image != null) {
            notificationBuilder.setLargeIcon(image);
        } else {
            notificationBuilder.setLargeIconRes(R.mipmap.ic_launcher);
        }
        
        // The reply and mark-read actions are added only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reply and read intents share request code 0 but differ in action, so they stay
            // separate PendingIntents. FLAG_UPDATE_CURRENT makes each one hold the newest peer_id
            // and random_id.
            PendingIntent replyPendingIntent = PendingIntent.getService(context, 0, new Intent(context, MessagingService.class).setAction("ru.belmevio.messaging.reply.message")
                    .putExtra("peer_id", peerId)
                    .putExtra("random_id", Math.abs(new Random().nextInt())), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            String replyLabel = context.getString(R.string.reply);
            // The typed reply reaches MessagingService in the RemoteInput results under the key
            // 'text'.
            RemoteInput remoteInput = new RemoteInput.Builder("text").setLabel(replyLabel).build();
            NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.ic_send, replyLabel, replyPendingIntent).addRemoteInput(remoteInput).build();
            notificationBuilder.addAction(action);
            
            PendingIntent markReadPendingIntent = PendingIntent.getService(context, 0, new Intent(context, MessagingService.class).setAction("ru.belmevio.messaging.read.messages")
                    .putExtra("peer_id", peerId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Action markAction = new NotificationCompat.Action.Builder(R.drawable.ic_done_white, context.getString(R.string.read), markReadPendingIntent).build();
            notificationBuilder.addAction(markAction);
        }
        
        // Sound is set explicitly either way: the stored melody when enabled (null for the silent
        // one), null when disabled.
        if (AppPreferences.isPushSoundEnabled(context)) {
            Uri notificationSound = AppPreferences.getPushSoundMelody(context);
            notificationBuilder.setSound(notificationSound);
        } else {
            notificationBuilder.setSound(null);
        }
        
        // Vibration and lights are also set to null explicitly when they are switched off, in the
        // same way as the sound.
        if (AppPreferences.isPushVibrationEnabled(context)) {
            notificationBuilder.setVibration(new AppNotification.VibrationPattern(new long[] {500L, 300L, 300L, 300L}));
        } else {
            notificationBuilder.setVibration(null);
        }
        
        if (AppPreferences.isPushLedEnabled(context)) {
            notificationBuilder.setLights(new AppNotification.LightSettings(0xFF0000FF, 1000, 1000));
        } else {
            notificationBuilder.setLights(null);
        }

        // This is the same fixed id that cancelMessageNotification uses.
        int MESSAGE_NOTIFICATION_ID = 0xA003;
        notificationBuilder.build().show(MESSAGE_NOTIFICATION_ID);
    }

    /**
     * The three checks run in order on push.userId, and a peer id that matches none of them gives
     * no notification.
     */
    public static void showNotification(Context context, PushMessage push) {
        if (VkMessageHelper.isUserId(push.userId)) {
            loadAndNotifyUser(context, push);
        } else if (VkMessageHelper.isChatPeerId(push.userId)) {
            loadAndNotifyChat(context, push);
        } else if (VkMessageHelper.isGroupId(push.userId)) {
            loadAndNotifyCommunity(context, push);
        }
    }

    /**
     * Removes every notification posted by this app, not only the message one.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * In the foreground, the intent opens DialogGroupActivity directly and brings it to the front.
     * In the background, it starts MainActivity with action 'start_dialog' and type 'group',
     * carrying the community under the same key.
     */
    private static void buildCommunityNotification(final Context context, final VKApiCommunity community, final PushMessage push) {
        Intent launchIntent;
        if (!AndroidUtils.isAppInBackground(context)) {
            launchIntent = new Intent(context, DialogGroupActivity.class);
            launchIntent.putExtra(BaseDialogFragment.groupArgKey, community);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        } else {
            launchIntent = new Intent(context, MainActivity.class);
            launchIntent.setAction("start_dialog");
            launchIntent.setType("group");
            launchIntent.putExtra(BaseDialogFragment.groupArgKey, community);
        }

        final Intent finalLaunchIntent = launchIntent;
        // Both outcomes show the notification. On failure the image is null, so the launcher icon
        // is used.
        FrescoUtils.loadBitmap(community.photo_100, new FrescoUtils.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                showMessageNotification(context, finalLaunchIntent, push.userId, bitmap, community.name, push.text, push.badge, push.date);
            }

            @Override
            public void onFailure() {
                showMessageNotification(context, finalLaunchIntent, push.userId, null, community.name, push.text, push.badge, push.date);
            }
        });
    }

    /**
     * Uses the same routing as the community case, with ChatActivity, type 'chat' and the dialog
     * under chatArgKey. The title shown comes from dialog.message.title.
     */
    private static void buildChatNotification(final Context context, final VKApiDialog dialog, final PushMessage push) {
        Intent launchIntent;
        if (!AndroidUtils.isAppInBackground(context)) {
            launchIntent = new Intent(context, ChatActivity.class);
            launchIntent.putExtra(BaseDialogFragment.chatArgKey, dialog);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        } else {
            launchIntent = new Intent(context, MainActivity.class);
            launchIntent.setAction("start_dialog");
            launchIntent.setType("chat");
            launchIntent.putExtra(BaseDialogFragment.chatArgKey, dialog);
        }

        final Intent finalLaunchIntent = launchIntent;
        FrescoUtils.loadBitmap(dialog.photo_100, new FrescoUtils.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                showMessageNotification(context, finalLaunchIntent, push.userId, bitmap, dialog.message.title, push.text, push.badge, push.date);
            }

            @Override
            public void onFailure() {
                // A chat avatar that fails to load is replaced by the bundled chat drawable, not
                // by the launcher icon.
                Bitmap replaceImage = BitmapUtils.decodeResource(context.getResources(), R.drawable.chat);
                showMessageNotification(context, finalLaunchIntent, push.userId, replaceImage, dialog.message.title, push.text, push.badge, push.date);
            }
        });
    }

    /**
     * Uses the same routing as the community case, with DialogActivity, type 'user' and the user
     * under userArgKey.
     */
    private static void buildUserNotification(final Context context, VKApiUser user, final PushMessage push) {
        Intent launchIntent;
        if (!AndroidUtils.isAppInBackground(context)) {
            launchIntent = new Intent(context, DialogActivity.class);
            launchIntent.putExtra(BaseDialogFragment.userArgKey, user);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        } else {
            launchIntent = new Intent(context, MainActivity.class);
            launchIntent.setAction("start_dialog");
            launchIntent.setType("user");
            launchIntent.putExtra(BaseDialogFragment.userArgKey, user);
        }

        // The name is built once here from the first and last name, joined by one space, and
        // captured by both callbacks.
        final String name = user.first_name + " " + user.last_name;

        final Intent finalLaunchIntent = launchIntent;
        FrescoUtils.loadBitmap(user.photo_100, new FrescoUtils.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                showMessageNotification(context, finalLaunchIntent, push.userId, bitmap, name, push.text, push.badge, push.date);
            }

            @Override
            public void onFailure() {
                showMessageNotification(context, finalLaunchIntent, push.userId, null, name, push.text, push.badge, push.date);
            }
        });
    }

    /**
     * Realm is tried first. If it fails, the user is fetched by id from the VK API, the
     * notification is shown, and the user is then saved to Realm so the next push finds it
     * locally.
     */
    private static void loadAndNotifyUser(final Context context, final PushMessage push) {
        // subscribeOn io and observeOn main run the lookup off the main thread, while the
        // notification and the Fresco load start on it.
        RealmRepository.loadUser(VkMessageHelper.fromUserPeerId(push.userId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<VKApiUser>() {
                    @Override
                    public void onSuccess(VKApiUser user) {
                        buildUserNotification(context, user, push);
                    }

                    @Override
                    public void onError(Throwable e) {
                        VkApi.getUser(Integer.valueOf(VkMessageHelper.fromUserPeerId(push.userId)))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SingleCallback<VKApiUser>() {
                                    @Override
                                    public void onSuccess(VKApiUser userFromNet) {
                                        buildUserNotification(context, userFromNet, push);

                                        // The save comes after the build, so the notification does
                                        // not wait for the database write. It is subscribed
                                        // without callbacks.
                                        RealmRepository.saveUser(userFromNet)
                                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe();
                                    }
                                });
                    }
                });
    }

    /**
     * The chat lookup mirrors the user one, but a chat fetched from the API is converted with
     * chatToDialog and is not saved to Realm.
     */
    private static void loadAndNotifyChat(final Context context, final PushMessage push) {
        RealmRepository.loadDialog(VkMessageHelper.fromChatPeerId(push.userId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<VKApiDialog>() {
                    @Override
                    public void onSuccess(VKApiDialog dialog) {
                        buildChatNotification(context, dialog, push);
                    }

                    @Override
                    public void onError(Throwable e) {
                        VkApi.getChat(VkMessageHelper.fromChatPeerId(push.userId))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SingleCallback<VKApiChat>() {
                                    @Override
                                    public void onSuccess(VKApiChat chat) {
                                        buildChatNotification(context, VkMessageHelper.chatToDialog(chat), push);
                                    }
                                });
                    }
                });
    }

    private static void loadAndNotifyCommunity(final Context context, final PushMessage push) {
        // The community id is fromGroupPeerId of the peer id. Only the first community in the response
        // is used, so an empty list throws at get(0).
        RealmRepository.loadCommunity(VkMessageHelper.fromGroupPeerId(push.userId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<VKApiCommunity>() {
                    @Override
                    public void onSuccess(VKApiCommunity community) {
                        buildCommunityNotification(context, community, push);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The id is wrapped in a one-element array, because this API call takes
                        // several ids.
                        VkApi.getCommunitiesById(new Integer[]{Integer.valueOf(VkMessageHelper.fromGroupPeerId(push.userId))})
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SubscriberCallback<List<VKApiCommunity>>() {
                                    @Override
                                    public void onNext(List<VKApiCommunity> communities) {
                                        // The same first element is both shown and cached.
                                        buildCommunityNotification(context, communities.get(0), push);
                                        
                                        RealmRepository.saveCommunity(communities.get(0))
                                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe();
                                    }
                                });
                    }
                });
    }
}
