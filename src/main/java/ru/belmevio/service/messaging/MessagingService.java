/*
 * Queues outgoing text messages, sticker uploads and audio-message uploads that arrive as start
 * intents, and sends them through VkApi with up to three tries each. The static helpers build an
 * intent whose action and extras onStartCommand parses into a request, inserts at the head of
 * pendingRequests and hands to processRequests. processRequests starts each request not already
 * running; the Rx callbacks report on the main thread, update the queue and trigger another pass.
 * A finished upload is replaced by a message request carrying the uploaded document as an
 * attachment. The service stops itself when it finds the queue empty.
 */
package ru.belmevio.service.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import com.vk.sdk.api.model.VKApiDocument;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.belmevio.attachment.VkApi;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.AudioMessageHolder;
import ru.belmevio.model.holders.ErrorCodeHolder;
import ru.belmevio.model.holders.MessageRequestHolder;
import ru.belmevio.model.holders.StickerRequestHolder;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.NetworkUtils;
import ru.belmevio.utils.NotificationHelper;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;

public class MessagingService extends Service {
    /**
     * The queue of unfinished requests. New requests go in at index 0, so each pass starts the
     * newest first; entries leave only through the success or final-failure callbacks. It is read
     * and changed from service callbacks and from Rx callbacks observed on the main thread.
     */
    private ArrayList<PendingRequest> pendingRequests = new ArrayList<>();
    /**
     * Holds the send and upload subscriptions so onDestroy can dispose them, and no callback
     * touches the queue after the service is gone.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Handler handler = new Handler();

    /**
     * Static pools shared by every instance: up to three message sends run at once, while sticker
     * and audio uploads go one at a time through the single-thread executor.
     */
    private static ExecutorService requestExecutor = Executors.newFixedThreadPool(3);
    private static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * The static entry points pack their arguments into extras under the keys onStartCommand reads
     * back, then start the service with the matching action string.
     */
    public static void sendAudioMessage(Context context, int peerId, int randomId, File audioMessageFile) {
        Bundle extras = new Bundle();
        extras.putInt("peer_id", peerId);
        extras.putInt("random_id", randomId);
        extras.putSerializable("file", audioMessageFile);
        startWithAction(context, "ru.belmevio.messaging.send.audiomessage", extras);
    }

    public static void sendSticker(Context context, int peerId, int randomId, File stickerFile) {
        Bundle extras = new Bundle();
        extras.putInt("peer_id", peerId);
        extras.putInt("random_id", randomId);
        extras.putSerializable("file", stickerFile);
        startWithAction(context, "ru.belmevio.messaging.send.sticker", extras);
    }

    /**
     * Null or empty lists are left out of the extras; onStartCommand then passes null, and
     * MessageRequest turns it into an empty list.
     */
    public static void sendMessage(Context context, int peerId, int randomId, String text, ArrayList<String> attachments, ArrayList<Integer> fwdMessages) {
        Bundle extras = new Bundle();
        extras.putInt("peer_id", peerId);
        extras.putInt("random_id", randomId);
        if(text != null) {
            extras.putString("text", text);
        }
        if(attachments != null && attachments.size() > 0) {
            extras.putStringArrayList("attachments", attachments);
        }
        if(fwdMessages != null && fwdMessages.size() > 0) {
            extras.putIntegerArrayList("fwd_messages", fwdMessages);
        }

        startWithAction(context, "ru.belmevio.messaging.send.message", extras);
    }

    /**
     * Both parts are optional here; onStartCommand treats an intent with no action as a plain
     * stopIfIdle call.
     */
    private static void startWithAction(Context ctx, String action, Bundle extras) {
        Intent starter = new Intent(ctx, MessagingService.class);
        if(action != null) {
            starter.setAction(action);
        }
        if(extras != null) {
            starter.putExtras(extras);
        }
        ctx.startService(starter);
    }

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
        // Disposing first drops pending Rx callbacks, and removing handler messages cancels any
        // five-second pass still waiting.
        compositeDisposable.dispose();
        handler.removeCallbacksAndMessages(null);

        Logger.logInfo("-------------------- onDestroy");

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_STICKY, including rejected intents. After a restart the system
        // passes a null intent; the in-memory queue starts empty, so the service stops.
        if (intent != null && intent.getAction() != null) {
            // Action strings must match the helpers above exactly; an unknown action matches no
            // case and ends in the final stopIfIdle.
            switch (intent.getAction()) {
                case "ru.belmevio.messaging.send.message":
                    if(intent.getExtras() != null) {
                        // -1 is the sentinel for a missing extra, so a peer or random id of -1 is
                        // rejected the same way as an absent one.
                        int peerId = intent.getIntExtra("peer_id", -1);
                        if(peerId == -1) {
                            // Each rejection goes through stopIfIdle, which stops the service only
                            // when the queue is empty, so a bad intent leaves queued requests
                            // running.
                            return stopIfIdle();
                        }
                        int randomId = intent.getIntExtra("random_id", -1);
                        if(randomId == -1) {
                            return stopIfIdle();
                        }
                        String text = null;
                        ArrayList<String> attachments = null;
                        ArrayList<Integer> forwardMessages = null;
                        if(intent.hasExtra("text")) {
                            text = intent.getStringExtra("text");
                        }
                        if(intent.hasExtra("attachments")) {
                            attachments = intent.getStringArrayListExtra("attachments");
                        }

                        if(intent.hasExtra("fwd_messages")) {
                            forwardMessages = intent.getIntegerArrayListExtra("fwd_messages");
                        }

                        // notifyOnComplete is false here: only notification replies ask for the
                        // notification to be cancelled.
                        pendingRequests.add(0, new MessageRequest(peerId, randomId, text, attachments, forwardMessages, false));
                        processRequests();
                    } else {
                        return stopIfIdle();
                    }
                    break;
                case "ru.belmevio.messaging.send.sticker":
                    if(intent.getExtras() != null) {
                        int peerId = intent.getIntExtra("peer_id", -1);
                        if(peerId == -1) {
                            return stopIfIdle();
                        }
                        int randomId = intent.getIntExtra("random_id", -1);
                        if(randomId == -1) {
                            return stopIfIdle();
                        }
                        File stickerFile = (File) intent.getSerializableExtra("file");
                        if(stickerFile == null) {
                            return stopIfIdle();
                        }

                        pendingRequests.add(0, new StickerRequest(peerId, randomId, stickerFile));
                        processRequests();
                    } else {
                        return stopIfIdle();
                    }
                    break;
                case "ru.belmevio.messaging.send.audiomessage":
                    if(intent.getExtras() != null) {
                        int peerId = intent.getIntExtra("peer_id", -1);
                        if(peerId == -1) {
                            return stopIfIdle();
                        }
                        int randomId = intent.getIntExtra("random_id", -1);
                        if(randomId == -1) {
                            return stopIfIdle();
                        }
                        File audioMessageFile = (File) intent.getSerializableExtra("file");
                        if(audioMessageFile == null) {
                            return stopIfIdle();
                        }

                        pendingRequests.add(0, new AudioMessageRequest(peerId, randomId, audioMessageFile));
                        processRequests();
                    } else {
                        return stopIfIdle();
                    }
                    break;
                case "ru.belmevio.messaging.reply.message":
                    if(intent.getExtras() != null) {
                        int peerId = intent.getIntExtra("peer_id", -1);
                        if(peerId == -1) {
                            return stopIfIdle();
                        }
                        int randomId = intent.getIntExtra("random_id", -1);
                        if(randomId == -1) {
                            return stopIfIdle();
                        }

                        String text = null;
                        // Reads the text typed into the notification's inline reply; without
                        // remote-input results the text stays null and the reply is rejected
                        // below.
                        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                        if(remoteInput != null) {
                            text = remoteInput.getCharSequence("text").toString();
                        }

                        if(!TextUtils.isEmpty(text)) {
                            // notifyOnComplete true makes the success or final-failure callback
                            // cancel the message notification.
                            pendingRequests.add(0, new MessageRequest(peerId, randomId, text, null, null, true));
                            processRequests();
                        } else {
                            return stopIfIdle();
                        }
                    }
                    // falls through: a reply also marks the conversation as read
                case "ru.belmevio.messaging.read.messages":
                    if(intent.getExtras() != null) {
                        int peerId = intent.getIntExtra("peer_id", -1);
                        if(peerId == -1) {
                            return stopIfIdle();
                        }

                        // Marks the peer's conversation as read on an io thread; both outcomes
                        // cancel the message notification and then stop the service if the queue
                        // is empty.
                        VkApi.markAsRead(peerId, null)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new CompletableCallback() {
                                    @Override
                                    public void onError(Throwable error) {
                                        NotificationHelper.cancelMessageNotification(MessagingService.this);
                                        stopIfIdle();
                                    }

                                    @Override
                                    public void onComplete() {
                                        NotificationHelper.cancelMessageNotification(MessagingService.this);
                                        stopIfIdle();
                                    }
                                });
                        // Returns without stopIfIdle so the service stays alive until the
                        // markAsRead callback runs and makes that check itself.
                        return START_STICKY;
                    }
                    // Reached only when extras are missing; the final stopIfIdle then handles the
                    // intent.
                    break;
                case "ru.belmevio.messaging.stop":
                    // Stops regardless of what is still queued.
                    stopSelf();
                    break;
            }
        }
        return stopIfIdle();
    }

    /**
     * Shared exit for onStartCommand and the markAsRead callbacks: stops the service only when no
     * request is queued, and always yields START_STICKY for onStartCommand to return.
     */
    private int stopIfIdle() {
        if(pendingRequests.isEmpty()) {
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * Runs processRequests again after 5 seconds. The Handler binds to the main looper, on which
     * the service is created.
     */
    private void scheduleProcessing() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                processRequests();
            }
        }, 5000);
    }

    /**
     * One pass over the queue. An empty queue stops the service; without network the pass is
     * retried in five seconds. Otherwise each request whose inProgress flag is clear is started,
     * with its type code choosing the call. Every callback below ends by scheduling or running
     * another pass, so the loop continues until the queue drains.
     */
    private void processRequests() {
        Logger.logInfo("-------------------- tryProcessRequests");

        if(pendingRequests.isEmpty()) {
            stopSelf();
            return;
        }
        // A pass without network neither starts nor fails anything, so requests keep their tries
        // while offline.
        if(!NetworkUtils.isNetworkAvailable()) {
            scheduleProcessing();
            return;
        }

        ListIterator<PendingRequest> it = pendingRequests.listIterator();
        while(it.hasNext()) {
            PendingRequest pendingRequest = it.next();

            // Running requests are skipped, so a pass triggered while calls are in flight does not
            // start the same request twice; the flag is set in onStart and cleared in both outcome
            // callbacks.
            if(!pendingRequest.isInProgress()) {
                switch (pendingRequest.getType()) {
                    case 1:
                        MessageRequest messageRequest = (MessageRequest) pendingRequest;
                        // The send runs on the three-thread pool and reports back on the main
                        // thread, where all queue changes happen.
                        compositeDisposable.add(VkApi.sendMessage(messageRequest.getPeerId(), messageRequest.getRandomId(), messageRequest.getText(), messageRequest.getAttachments(), messageRequest.getForwardMessages())
                                .subscribeOn(Schedulers.from(requestExecutor))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SingleCallback<Integer>() {
                                    @Override
                                    protected void onStart() {
                                        // tryouts is 3 only before the first attempt, so the
                                        // MessageRequestHolder event is posted once per request.
                                        // Trace: attempts decrement 3 to 2, 2 to 1 and 1 to 0, and
                                        // onError drops the request only when it sees 0, so a
                                        // request gets three tries.
                                        if(messageRequest.getTryouts() == 3) {
                                            EventBusHolder.getInstance().post(new MessageRequestHolder(messageRequest));
                                        }
                                        messageRequest.setInProgress(true);
                                        messageRequest.decrementTryouts();
                                        messageRequest.setLastTryoutTimestamp(System.currentTimeMillis());

                                        Logger.logInfo("-------------------- onStart: " + messageRequest);

                                        super.onStart();
                                    }

                                    @Override
                                    public void onSuccess(Integer messageId) {
                                        messageRequest.setInProgress(false);
                                        // PendingRequest and its subclasses do not override
                                        // equals, so remove matches this exact object.
                                        pendingRequests.remove(messageRequest);

                                        Logger.logInfo("-------------------- onSuccess: " + messageRequest);

                                        if(messageRequest.isNotifyOnComplete()) {
                                            NotificationHelper.cancelMessageNotification(MessagingService.this);
                                        }

                                        // Even after a success the next pass waits five seconds;
                                        // that pass stops the service if the queue is now empty.
                                        scheduleProcessing();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        messageRequest.setInProgress(false);
                                        // With tries left, the request stays queued and no longer
                                        // in progress, and the scheduled pass retries it. At zero
                                        // it is dropped, and an ErrorCodeHolder keyed by randomId
                                        // reports the failure.
                                        if(messageRequest.getTryouts() == 0) {
                                            pendingRequests.remove(messageRequest);

                                            Logger.logInfo("-------------------- onError: " + messageRequest);

                                            if(messageRequest.isNotifyOnComplete()) {
                                                NotificationHelper.cancelMessageNotification(MessagingService.this);
                                            }

                                            ErrorCodeHolder eventHolder = new ErrorCodeHolder(messageRequest.getRandomId(), error);
                                            EventBusHolder.getInstance().post(eventHolder);
                                        }

                                        // Scheduled on both branches, so a retry or the next
                                        // queued request is picked up five seconds later.
                                        scheduleProcessing();
                                    }
                                }));
                        break;
                    case 2:
                        StickerRequest stickerRequest = (StickerRequest) pendingRequest;
                        compositeDisposable.add(VkApi.uploadGraffiti(stickerRequest.getFile())
                                .subscribeOn(Schedulers.from(singleExecutor))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SingleCallback<List<VKApiDocument>>() {
                                    @Override
                                    protected void onStart() {
                                        if(stickerRequest.getTryouts() == 3) {
                                            // Posted only before the first of the three attempts,
                                            // as for messages.
                                            EventBusHolder.getInstance().post(new StickerRequestHolder(stickerRequest));
                                        }
                                        stickerRequest.setInProgress(true);
                                        stickerRequest.decrementTryouts();
                                        stickerRequest.setLastTryoutTimestamp(System.currentTimeMillis());

                                        Logger.logInfo("-------------------- onStart " + stickerRequest);
                                        super.onStart();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        stickerRequest.setInProgress(false);
                                        // A failed upload stays queued with its remaining tries;
                                        // after the third failure the sticker is dropped and no
                                        // message is sent for it.
                                        if(stickerRequest.getTryouts() == 0) {
                                            pendingRequests.remove(stickerRequest);
                                            Logger.logInfo("-------------------- onError: " + stickerRequest);

                                            ErrorCodeHolder eventHolder = new ErrorCodeHolder(stickerRequest.getRandomId(), error);
                                            EventBusHolder.getInstance().post(eventHolder);
                                        }
                                        scheduleProcessing();
                                    }

                                    @Override
                                    public void onSuccess(List<VKApiDocument> vkApiDocuments) {
                                        stickerRequest.setInProgress(false);
                                        pendingRequests.remove(stickerRequest);

                                        Logger.logInfo("-------------------- onSuccess: " + stickerRequest);

                                        // Only the first returned document is used. Its ids become
                                        // an attachment string such as doc5_7 for owner_id 5 and
                                        // id 7.
                                        VKApiDocument doc = vkApiDocuments.get(0);
                                        String attachmentId = "doc" + doc.owner_id + "_" + doc.id;

                                        // Records the attachment id with the local file on an io
                                        // thread; the follow-up message does not wait for it.
                                        RealmRepository.saveSticker(attachmentId, stickerRequest.getFile())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe();

                                        List<String> attachments = new ArrayList<>();
                                        attachments.add(attachmentId);

                                        // The upload is replaced by a plain message with the same
                                        // peer and random ids, empty text and the document as its
                                        // only attachment. It starts with a fresh tryouts count of
                                        // 3, so its own onStart posts a MessageRequestHolder.
                                        pendingRequests.add(0, new MessageRequest(
                                                stickerRequest.getPeerId(),
                                                stickerRequest.getRandomId(),
                                                "",
                                                attachments,
                                                null,
                                                false
                                        ));

                                        // Runs a pass at once instead of after five seconds, so
                                        // the message goes out right after the upload.
                                        processRequests();
                                    }
                                }));
                        break;
                    case 3:
                        AudioMessageRequest audioMessageRequest = (AudioMessageRequest) pendingRequest;
                        // Same flow as stickers on the same single-thread executor, except that
                        // nothing is saved locally after the upload.
                        compositeDisposable.add(VkApi.uploadAudioMessage(audioMessageRequest.getFile())
                                .subscribeOn(Schedulers.from(singleExecutor))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SingleCallback<List<VKApiDocument>>() {
                                    @Override
                                    public void onError(Throwable error) {
                                        audioMessageRequest.setInProgress(false);
                                        // As with stickers, a third failure drops the upload, and
                                        // only the ErrorCodeHolder reports it.
                                        if(audioMessageRequest.getTryouts() == 0) {
                                            pendingRequests.remove(audioMessageRequest);
                                            Logger.logInfo("-------------------- onError: " + audioMessageRequest);

                                            ErrorCodeHolder eventHolder = new ErrorCodeHolder(audioMessageRequest.getRandomId(), error);
                                            EventBusHolder.getInstance().post(eventHolder);
                                        }
                                        scheduleProcessing();
                                    }

                                    @Override
                                    public void onSuccess(List<VKApiDocument> vkApiDocuments) {
                                        audioMessageRequest.setInProgress(false);
                                        pendingRequests.remove(audioMessageRequest);

                                        Logger.logInfo("-------------------- onSuccess: " + audioMessageRequest);

                                        VKApiDocument doc = vkApiDocuments.get(0);
                                        // Built as for stickers; the upload request is already
                                        // removed, so any failure from here on is reported by the
                                        // follow-up message's own callbacks.
                                        String attachmentId = "doc" + doc.owner_id + "_" + doc.id;

                                        List<String> attachments = new ArrayList<>();
                                        attachments.add(attachmentId);

                                        pendingRequests.add(0, new MessageRequest(
                                                audioMessageRequest.getPeerId(),
                                                audioMessageRequest.getRandomId(),
                                                "",
                                                attachments,
                                                null,
                                                false
                                        ));

                                        // Starts the follow-up message immediately, as in the
                                        // sticker case.
                                        processRequests();
                                    }

                                    @Override
                                    protected void onStart() {
                                        if(audioMessageRequest.getTryouts() == 3) {
                                            // AudioMessageHolder is posted once, before the first
                                            // of the three attempts.
                                            EventBusHolder.getInstance().post(new AudioMessageHolder(audioMessageRequest));
                                        }
                                        audioMessageRequest.setInProgress(true);
                                        audioMessageRequest.decrementTryouts();
                                        audioMessageRequest.setLastTryoutTimestamp(System.currentTimeMillis());

                                        Logger.logInfo("-------------------- onStart " + audioMessageRequest);

                                        super.onStart();
                                    }
                                }));
                        break;
                }

            }
        }
    }
}
