/*
 * Downloads sticker packs requested through start. onStartCommand queues a pack in pendingPacks,
 * resolves its archive document through VkApi, and gives the document URL to a PackDownloadTask on
 * a three-thread pool, which downloads the zip, unpacks it into a versioned folder and deletes the
 * archive. downloadPack then removes the pack from the queue and saves it through RealmRepository.
 * StickerManager states and bus events report QUERIED, DOWNLOADED or ERROR. Pool threads and the
 * main thread share pendingPacks, and stopIfIdle ends the service once no pack or subscription
 * remains.
 */
package ru.belmevio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import com.vk.sdk.api.model.VKApiDocument;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.api.ZipUtils;
import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.api.model.StickerPack;
import ru.belmevio.app.StickerPaths;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.model.holders.MessageErrorHolder;
import ru.belmevio.model.holders.StickerPackDownloadedEvent;
import ru.belmevio.model.holders.TextHolder;
import ru.belmevio.stuff.DownloadState;
import ru.belmevio.stuff.StickerManager;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;

/**
 * Служба, отвечающая за загрузку стикеров
 */
public class StickerPackDownloadService extends Service {

    /**
     * Intent extra key, prefixed with the class name.
     */
    private static final String EXTRA_PACK =
            StickerPackDownloadService.class.getName() + "_sticker_pack";

    /**
     * Created in onCreate as a fixed pool of 3 threads, so at most three archives download at
     * once. onDestroy casts it back to ExecutorService to shut it down.
     */
    private Executor executor;

    /**
     * Очередь загружаемых паков, идентифицируемых по имени, получаемых из API
     */
    private volatile Map<String, StickerPack> pendingPacks;

    /**
     * Очередь подписок на запросы в API
     */
    private CompositeDisposable disposables;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newFixedThreadPool(3);
        pendingPacks = new ConcurrentHashMap<>();
        disposables = new CompositeDisposable();

        Logger.logInfo("------------------- onCreate");
    }

    @Override
    public void onDestroy() {
        Logger.logInfo("------------------- onDestroy");
        ((ExecutorService) executor).shutdown();
        // Disposing cancels API requests still pending, so their callbacks do not run after
        // destruction. Shutdown accepts no new tasks but lets tasks already submitted run.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Stops the service only when no pack is pending and disposables.size() returns 0. It is called
     * after each request or task finishes.
     */
    private void stopIfIdle() {
        // A pack stays in pendingPacks from queuePack until downloadPack or onDownloadError, so
        // the service stays alive for the whole download.
        if (pendingPacks.isEmpty() && disposables.size() == 0) {
            stopSelf();
        }
    }

    /**
     * Runs on a pool thread and names its files after the pack: pack "cats" at version 3 unpacks
     * into folder cats_3 under StickerPaths.packsPath, with the archive cats_3.zip beside it. Any
     * IOException goes to onDownloadError.
     */
    private class PackDownloadTask implements Runnable {

        private String packName;
        private int packVersion;
        private String url;

        PackDownloadTask(String packName, int packVersion, String url) {
            this.packName = packName;
            this.packVersion = packVersion;
            this.url = url;
        }

        private void unzip(File zipPath, File outDir) throws IOException {
            ZipUtils.unzip(zipPath, outDir);
        }

        /**
         * Blocking download on the calling pool thread, using a new OkHttpClient for each call.
         * Okio streams the body into the file, and both the sink and the body are closed even when
         * writing throws.
         */
        private void downloadTo(String url, File location) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            OkHttpClient client = new OkHttpClient();
            Response response = client
                    .newCall(request)
                    .execute();
            try {
                BufferedSink sink = Okio.buffer(Okio.sink(location));
                try {
                    sink.writeAll(response.body().source());
                } finally {
                    sink.close();
                }
            } finally {
                response.body().close();
            }
        }

        @Override
        public void run() {
            try {
                final String folder = StickerPaths.packsPath;
                final String postfix = packName + "_" + String.valueOf(packVersion);

                File directory = new File(folder + "/" + postfix);

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                File zipped = new File(folder + "/" + postfix + ".zip");

                downloadTo(url, zipped);

                unzip(zipped, directory);

                // Reached only after a successful unzip; if download or unzip throws, control goes
                // to the catch first.
                zipped.delete();

                // The unpacked folder's absolute path is passed on and later sent with the
                // downloaded event.
                downloadPack(packName, directory.getAbsolutePath());
            } catch (IOException e) {
                onDownloadError(packName, e);
            }
        }
    }

    /**
     * Перезапустить службу, добавив стикер в очередь на загрузку
     */
    public static void start(Context context, StickerPack pack) {
        // Passes the pack as a Parcelable extra under the download action, which onStartCommand
        // switches on.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PACK, pack);
        startWithAction(context, "ru.belmevio.stickers.pack.download", bundle);
    }

    /**
     * A null action or null extras are left off the intent; onStartCommand ignores an intent
     * without an action.
     */
    private static void startWithAction(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, StickerPackDownloadService.class);
        if (action != null) {
            intent.setAction(action);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startService(intent);
    }

    /**
     * Finishes a pack after unzipping, and only for a pack still in pendingPacks; an id already
     * removed does nothing. The save result sets DOWNLOADED and posts the folder path, or sets
     * ERROR and posts the error. Either way the subscription removes itself from disposables
     * before stopIfIdle, so the count can reach 0.
     */
    private void downloadPack(String packId, String location) {

        final StickerPack pack = pendingPacks.remove(packId);

        if (pack != null) {
            disposables.add(
                    RealmRepository.appendStickerPacks(new LocalStickerPack[]{new LocalStickerPack(pack)})
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new CompletableCallback() {
                                @Override
                                public void onError(Throwable e) {
                                    Logger.logError("------ onDownloadError: " + e);

                                    StickerManager.getInstance().setState(pack.getPackId(), DownloadState.ERROR);

                                    EventBusHolder.getInstance().postOnMain(new MessageErrorHolder(pack.getPackId(), e));

                                    disposables.remove(this);

                                    stopIfIdle();
                                }

                                @Override
                                public void onComplete() {
                                    StickerManager.getInstance().setState(pack.getPackId(), DownloadState.DOWNLOADED);

                                    EventBusHolder.getInstance().postOnMain(new StickerPackDownloadedEvent(pack.getPackId(), location));

                                    Analytics.getInstance().trackLabeledEvent("stickers", "sticker_pack_added", pack.getPackId(), null);

                                    disposables.remove(this);

                                    stopIfIdle();
                                }
                            }));
        }
    }

    /**
     * Because the pack is removed here, ERROR and the error event are reported at most once per
     * queued pack. An unknown id only runs stopIfIdle.
     */
    private void onDownloadError(String packId, Throwable e) {
        Logger.logError("------ onDownloadError: " + e);

        final StickerPack pack = pendingPacks.remove(packId);

        if (pack != null) {
            StickerManager.getInstance().setState(pack.getPackId(), DownloadState.ERROR);

            EventBusHolder.getInstance().postOnMain(new MessageErrorHolder(pack.getPackId(), e));
        }

        stopIfIdle();
    }

    /**
     * Putting the pack in the map first makes a second start request for the same id be ignored in
     * onStartCommand.
     */
    private void queuePack(StickerPack pack) {
        pendingPacks.put(pack.getPackId(), pack);
        StickerManager.getInstance().setState(pack.getPackId(), DownloadState.QUERIED);
        EventBusHolder.getInstance().postOnMain(new TextHolder(pack.getPackId()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When the system recreates this sticky service it can pass a null intent; such calls, and
        // intents without an action, do nothing.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }

        Logger.logInfo("-------------------- onStartCommand " +
                "action=" + intent.getAction() +
                " extras=" + intent.getExtras());

        switch (intent.getAction()) {
            case "ru.belmevio.stickers.pack.download":
                // A download request without extras throws instead of being ignored.
                if (intent.getExtras() == null) {
                    throw new IllegalArgumentException("Missing arguments");
                }

                final StickerPack pack = intent.getParcelableExtra(EXTRA_PACK);

                // A request for a pack that is already queued is ignored, as is one whose extra is
                // missing.
                if (pack == null || pendingPacks.containsKey(pack.getPackId())) {
                    return START_STICKY;
                }

                queuePack(pack);

                String asset = pack.getArchive().getUrl();
                String docId = null;
                // Only archive URLs containing "vk.com/doc" are accepted. The document id is the
                // text between the first and second "doc", so an asset ending in "doc12_34" gives
                // "12_34".
                if (asset.contains("vk.com/doc")) {
                    docId = asset.split("doc")[1];
                } else {
                    // The pack was queued just above, so this removes it again and reports ERROR.
                    onDownloadError(pack.getPackId(), new IOException("Unsupported archive url: " + asset));
                    return START_STICKY;
                }

                disposables.add(
                        VkApi.getDocumentById(docId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SingleCallback<VKApiDocument>() {
                                    @Override
                                    public void onSuccess(VKApiDocument response) {
                                        // The pack is still in pendingPacks while its download
                                        // runs on the pool, so the stopIfIdle call here does not
                                        // end the service.
                                        executor.execute(new PackDownloadTask(pack.getPackId(), pack.getVersion(), response.url));
                                        stopIfIdle();
                                        disposables.remove(this);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        stopIfIdle();
                                        disposables.remove(this);

                                        // onDownloadError removes the pack, reports ERROR and
                                        // calls stopIfIdle again after the subscription has been
                                        // removed.
                                        onDownloadError(pack.getPackId(), e);
                                    }
                                })
                );

                break;
        }

        return START_STICKY;
    }
}
