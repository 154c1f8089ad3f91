/*
 * Keeps a long-poll loop open as a started Android service and delivers its updates to the app.
 * startLongPoll fetches server data through VkApi, connect sends one HTTP request with that data's
 * key and ts, and processResponse turns each reply into typed update objects posted on the event
 * bus. New and edited messages may be loaded in full by id first, and new incoming messages can
 * trigger sound, vibration or a notification depending on preferences and the chat's stored state.
 * Clearing httpClient in onDestroy ends the loop at the next connect.
 */
package ru.belmevio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.vk.sdk.api.model.VKApiMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.VkMessageHolder;
import ru.belmevio.model.holders.VkMessageWrapper;
import ru.belmevio.model.longpoll.LongpollMessage;
import ru.belmevio.model.longpoll.LongpollMessageEdit;
import ru.belmevio.model.longpoll.LongpollMessageFlag;
import ru.belmevio.model.longpoll.LongpollMessageRead;
import ru.belmevio.model.longpoll.LongpollResponse;
import ru.belmevio.model.longpoll.LongpollServer;
import ru.belmevio.model.longpoll.LongpollTyping;
import ru.belmevio.model.longpoll.LongpollUserStatus;
import ru.belmevio.model.persistant.StateBag;
import ru.belmevio.model.push.PushMessage;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.NotificationHelper;
import ru.belmevio.utils.SoundPlayer;
import ru.belmevio.utils.VibrationHelper;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBus;
import ru.belmevio.utils.rx.bus.EventBusHolder;

public class LongpollService extends Service {

    /**
     * Guards onStartCommand so repeated start requests do not open a second polling loop; it is
     * reset only in onDestroy.
     */
    private boolean running = false;

    /**
     * Server address, key, ts and pts of the current session. startLongPoll replaces it, and each
     * processed response advances ts and pts so the next connect asks only for later updates.
     */
    private LongpollServer server;

    /**
     * Bus that receives every update. It is null before the first start and after onDestroy, which
     * is why each post checks it first.
     */
    private EventBus listener;

    /**
     * Client shared by all long-poll requests; connect reads it and ends the loop when it is null.
     */
    private OkHttpClient httpClient;

    /**
     * Binding is not offered; the service is only started and stopped through the static helpers
     * below.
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
        // With these cleared, the next connect returns early and callbacks still in flight skip
        // their bus posts.
        listener = null;
        httpClient = null;

        running = false;
        Logger.logInfo("-------------------- onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logInfo("-------------------- onStartCommand");
        if (!running) {

            // Setup happens here rather than in onCreate so that it runs together with the running
            // flag, once per service instance.
            listener = EventBusHolder.getInstance();

            // Only the connect timeout is set, at 10 seconds; other settings keep the client's
            // defaults.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .build();

            startLongPoll();

            running = true;
        }
        // START_STICKY lets the system recreate the service after it is killed; the new instance
        // starts with running false, so polling starts again.
        return START_STICKY;
    }

    /**
     * Fetches server data on an io thread and handles the result on the main thread. On success it
     * stores the data and sends the first request; on any error it calls itself again at once, so
     * it repeats until a fetch succeeds.
     */
    private void startLongPoll() {
        Logger.logInfo("-------------------- startLongPoll");
        VkApi.getLongPollServer(false, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<LongpollServer>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LongpollService.this.startLongPoll();
                    }

                    @Override
                    public void onSuccess(LongpollServer longpollServer) {
                        LongpollService.this.server = longpollServer;
                        LongpollService.this.connect();
                    }
                });
    }

    /**
     * Reloads an edited message by id and posts it as an edit. The peer id from the update
     * overwrites user_id of the loaded message, and an empty result posts nothing.
     */
    private void loadMessageAndRetry(final int messageId, final int userId) {
        VkApi.getMessagesById(new Integer[]{Integer.valueOf(messageId)})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<List<VKApiMessage>>() {
                    @Override
                    public void onSuccess(List<VKApiMessage> messages) {
                        if (messages.size() > 0) {
                            VKApiMessage rawMessage = messages.get(0);
                            rawMessage.user_id = userId;
                            LongpollService.this.notifyEditedMessage(rawMessage);
                        }
                    }
                });
    }

    /**
     * Edits are posted as VkMessageHolder, while new messages go out as VkMessageWrapper, so
     * subscribers can tell them apart by type.
     */
    private void notifyEditedMessage(VKApiMessage rawMessage) {
        Analytics.getInstance().trackEvent("message", "edit");
        if (listener != null) {
            listener.postOnMain(new VkMessageHolder(rawMessage));
        }
    }

    /**
     * Loads the full message for an update marked raw. The peer, sender and random id from the
     * update overwrite the loaded values, so the result matches the update. On error the failure
     * is only logged and nothing is posted.
     */
    private void getMessage(final int messageId, final int peerId, final int fromId, final int randId) {
        Logger.logInfo("---------- vkGetMessage " + messageId);
        VkApi.getMessagesById(new Integer[]{Integer.valueOf(messageId)})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleCallback<List<VKApiMessage>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Logger.logInfo("---------- onError " + throwable);

                    }

                    @Override
                    public void onSuccess(List<VKApiMessage> messages) {
                        if (messages.size() > 0) {
                            VKApiMessage rawMessage = messages.get(0);
                            rawMessage.user_id = peerId;
                            rawMessage.from_id = fromId;
                            rawMessage.random_id = randId;

                            LongpollService.this.notifyNewMessage(rawMessage);
                        }
                    }
                });
    }

    /**
     * The bus post at the end happens for every message; the alert below is an extra step that
     * runs only when all of its conditions hold.
     */
    private void notifyNewMessage(final VKApiMessage rawMessage) {
        Analytics.getInstance().trackEvent("message", "receive");

        // Имеет ли смысл посылать уведомление о новом сообщении?
        final long checkPeriod = AppPreferences.getAccountNotificationsTs(this);
        // Alerts only for messages that are not outgoing, whose peer is not the current user,
        // while isAppInBackground reports false, and when the stored timestamp is nonzero and
        // already past. A stored 0 turns alerts off, and a future value holds them back until that
        // time.
        if (!rawMessage.out
                && rawMessage.user_id != VkMessageHelper.getCurrentUserId()
                && !AndroidUtils.isAppInBackground(this)
                && checkPeriod != 0
                && checkPeriod < System.currentTimeMillis()) {

            // Загрузить информацию о чате и оценить, следует ли показывать уведомление
            RealmRepository.loadChat(rawMessage.user_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new SingleCallback<StateBag>() {
                        // When the chat state cannot be loaded, the message is handled as if
                        // notifications were on for that chat.
                        @Override
                        public void onError(Throwable throwable) {
                            // For the dialog that is currently open, only the in-app sound and a
                            // vibration of 120 are used, each under its own preference. Any other
                            // peer gets a system notification built from the message.
                            if (rawMessage.user_id == AppPreferences.getCurrentDialogPeerId(LongpollService.this)) {
                                if (AppPreferences.isInAppSoundEnabled(LongpollService.this)) {
                                    SoundPlayer.playSound(LongpollService.this);
                                }
                                if (AppPreferences.isInAppVibrationEnabled(LongpollService.this)) {
                                    VibrationHelper.vibrate(LongpollService.this, 120);
                                }
                            } else {
                                NotificationHelper.showNotification(LongpollService.this, new PushMessage(LongpollService.this, rawMessage));
                            }
                        }

                        @Override
                        public void onSuccess(StateBag stateBag) {
                            // A missing key counts as enabled, so chats with no stored setting
                            // still alert.
                            final boolean notificationsEnabled = stateBag.getBoolean("notifications_enabled", true);
                            if (notificationsEnabled) {
                                if (rawMessage.user_id == AppPreferences.getCurrentDialogPeerId(LongpollService.this)) {
                                    if (AppPreferences.isInAppSoundEnabled(LongpollService.this)) {
                                        SoundPlayer.playSound(LongpollService.this);
                                    }
                                    if (AppPreferences.isInAppVibrationEnabled(LongpollService.this)) {
                                        VibrationHelper.vibrate(LongpollService.this, 120);
                                    }
                                } else {
                                    NotificationHelper.showNotification(LongpollService.this, new PushMessage(LongpollService.this, rawMessage));
                                }
                            }
                        }
                    });
        }

        if (listener != null) {
            listener.postOnMain(new VkMessageWrapper(rawMessage));
        }
    }

    /**
     * Maps an update array to a typed object by its first element: 1–3 flags, 4 new message, 5
     * edit, 6–7 read, 8–9 user status, and 61 and 62 typing, with the second argument false and
     * true. Any other type becomes a descriptive String, which processResponse skips because it
     * matches none of its type checks.
     */
    private static Object parseUpdate(JSONArray jsonArray) throws JSONException {
        int type = jsonArray.getInt(0);

        Logger.logInfo("---------- optLongpollData " + type);
        switch (type) {
            case 1:
            case 2:
            case 3:
                return new LongpollMessageFlag(jsonArray);

            case 4:
                return new LongpollMessage(jsonArray);

            case 5:
                return new LongpollMessageEdit(jsonArray);

            case 6:
            case 7:
                return new LongpollMessageRead(jsonArray);

            case 8:
            case 9:
                return new LongpollUserStatus(jsonArray);

            case 61:
                return new LongpollTyping(jsonArray, false);

            case 62:
                return new LongpollTyping(jsonArray, true);
        }
        return "unparsed update: " + jsonArray;
    }

    private void processResponse(String response) {
        Object parsedResponse = LongpollService.parseResponse(response);

        // A null result comes from a "failed" response, and an exception result from a response
        // that could not be parsed. The exception thrown here is caught in connect(), which then
        // fetches new server data.
        if (parsedResponse == null || parsedResponse instanceof Exception) {
            throw new IllegalStateException("Longoll connection should be refreshed");
        } else {
            Logger.logInfo("-------------------- parsed");

            // Only a LongpollResponse is processed here.
            if (parsedResponse instanceof LongpollResponse) {
                LongpollResponse longpollResponse = (LongpollResponse) parsedResponse;

                // Update longpoll server
                server.setTs(longpollResponse.getTs());
                server.setPts(longpollResponse.getPts());

                // Updates are handled in the order the server listed them. Items matching no
                // branch, such as the strings for unknown types, are dropped.
                for (Object update : longpollResponse.getUpdates()) {

                    if (update instanceof LongpollUserStatus) {
                        processMessageUpdate((LongpollUserStatus) update);
                    } else if (update instanceof LongpollTyping) {
                        processTyping((LongpollTyping) update);
                    } else if (update instanceof LongpollMessageFlag) {
                        processMessageFlag((LongpollMessageFlag) update);
                    } else if (update instanceof LongpollMessageRead) {
                        processMessageRead((LongpollMessageRead) update);
                    } else if (update instanceof LongpollMessage) {
                        processMessage((LongpollMessage) update);
                    } else if (update instanceof LongpollMessageEdit) {
                        processMessageEdit((LongpollMessageEdit) update);
                    }
                }
            }
        }
    }

    /**
     * When the parsed message has raw set, it is loaded in full through getMessage, which notifies
     * later and asynchronously. Otherwise the parsed message is passed on at once.
     */
    private void processMessage(final LongpollMessage rawMessage) {
        Logger.logInfo("-------------------- processLongpollMessage = " + rawMessage.toString());

        final VKApiMessage message = rawMessage.getMessage();

        if (message.raw) {
            getMessage(message.id, message.user_id, message.from_id, message.random_id);
        } else {
            notifyNewMessage(message);
        }
    }

    /**
     * The edit itself is not posted. The message is reloaded by id and posted only if that request
     * succeeds.
     */
    private void processMessageEdit(LongpollMessageEdit update) {
        Logger.logInfo("-------------------- processLongpollMessageEdit = " + update.toString());

        loadMessageAndRetry(update.getMessageId(), update.getPeerId());
    }

    /**
     * Flag, read, typing and status updates are forwarded unchanged to the bus and delivered on
     * the main thread.
     */
    private void processMessageFlag(LongpollMessageFlag update) {
        Logger.logInfo("-------------------- processLongpollMessageFlag = " + update.toString());
        if (listener != null) {
            listener.postOnMain(update);
        }
    }

    private void processMessageRead(LongpollMessageRead update) {
        Logger.logInfo("-------------------- processLongpollMessageRead = " + update.toString());
        if (listener != null) {
            listener.postOnMain(update);
        }
    }

    private void processTyping(LongpollTyping update) {
        Logger.logInfo("-------------------- processLongpollTyping = " + update.toString());
        if (listener != null) {
            listener.postOnMain(update);
        }
    }

    private void processMessageUpdate(LongpollUserStatus update) {
        Logger.logInfo("-------------------- processLongpollTyping = " + update.toString());
        if (listener != null) {
            listener.postOnMain(update);
        }
    }

    /**
     * Returns null for null input or for a reply with a "failed" key, a LongpollResponse on
     * success, and the caught exception for anything that fails to parse. For example,
     * {"ts":5,"updates":[]} gives ts 5, pts 0 because optInt defaults a missing key to 0, and no
     * updates.
     */
    private static Object parseResponse(String string) {
        Object response = null;

        if (string != null) {

            try {
                Logger.logInfo("-------------------- result: " + string);
                JSONObject responseRaw = new JSONObject(string);

                if (!responseRaw.has("failed")) {
                    LongpollResponse longpollResponse = new LongpollResponse()
                            .setTs(responseRaw.optInt("ts"))
                            .setPts(responseRaw.optInt("pts"));
                    JSONArray updates = responseRaw.optJSONArray("updates");
                    // If "updates" is absent, updates is null and the loop throws, which the catch
                    // turns into an exception result. An item that is not an array reaches
                    // parseUpdate as null, and its getInt then throws.
                    for (int i = 0; i < updates.length(); i++) {
                        longpollResponse.addUpdate(parseUpdate(updates.optJSONArray(i)));
                    }
                    response = longpollResponse;
                }
            } catch (Exception exc) {
                Logger.logException(exc);
                response = exc;
            }

        }

        return response;
    }

    /**
     * Sends one long-poll request asynchronously. Each callback path either calls connect again or
     * calls startLongPoll, so each loop keeps a single request in flight.
     */
    private void connect() {

        // Reads the field once into a local, so a concurrent onDestroy cannot null it between the
        // check and the use.
        final OkHttpClient client = httpClient;
        if (client == null) {
            Logger.logInfo("-------------------- stop");
            return;
        }


        // Only the server, key and ts are taken from the session; pts is not sent. The mode
        // parameter goes out as 130, since 2 | 128 = 130.
        final String url = String.format("https://%s?act=a_check&key=%s&ts=%s&wait=25&mode=" + (2 | 128) + "&version=1", server.getServer(), server.getKey(), server.getTs());
        Logger.logInfo("-------------------- connect: " + server.getServer());

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final StringBuilder result = new StringBuilder();
                        try {
                            // The body is read line by line and the lines are joined with no
                            // separator, so the JSON arrives as one string.
                            final BufferedReader bufferedReader = new BufferedReader(response.body().charStream());
                            String line;
                            while ((line = bufferedReader.readLine()) != null) {
                                result.append(line);
                            }
                        } catch (IOException e) {
                            // A read error reconnects with the same server data. The finally block
                            // still closes the body on this path.
                            LongpollService.this.connect();
                            return;
                        } finally {
                            response.body().close();
                        }

                        try {
                            // processResponse advances ts before connect runs, so the next request
                            // continues from the new position. An exception from parsing,
                            // dispatching or connect falls through to startLongPoll, which fetches
                            // new server data.
                            LongpollService.this.processResponse(result.toString());
                            LongpollService.this.connect();
                        } catch (Exception e) {
                            LongpollService.this.startLongPoll();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Transport failures retry at once with unchanged server data.
                        LongpollService.this.connect();
                    }
                });
    }

    /**
     * Starting an instance that is already running calls onStartCommand again, and the running
     * flag there makes the call do nothing.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, LongpollService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LongpollService.class));
    }
}
