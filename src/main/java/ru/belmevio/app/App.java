/*
 * Sets up app-wide services once per process: the static application context, fonts, the VK SDK
 * with a token tracker, the Realm database at schema version 2 with its migration, Fresco, emoji
 * and analytics. It then loads the stored sticker packs on an IO thread and marks each one as
 * downloaded in StickerManager on the main thread. On Android 5.0 and newer it also schedules a
 * network job. onTerminate closes the default Realm instance.
 */
package ru.belmevio.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.api.model.LocalStickerPack;
import ru.belmevio.dependencies.emoji.EmojiManager;
import ru.belmevio.dependencies.emoji.provider.DefaultEmojiProvider;
import ru.belmevio.model.RealmRepository;
import ru.belmevio.stuff.DownloadState;
import ru.belmevio.stuff.StickerManager;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.FontOverrider;
import ru.belmevio.utils.NetworkJobScheduler;
import ru.belmevio.utils.VkLogger;
import ru.belmevio.utils.rx.SingleCallback;

public class App extends Application {

    /**
     * Holds the application context, assigned at the start of onCreate, so code without a Context
     * can reach it; the lint suppression covers keeping a Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;

    /**
     * Logs every VK access token change through VkLogger; it receives changes only after
     * startTracking is called in onCreate.
     */
    private VKAccessTokenTracker accessTokenTracker = new VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            VkLogger.logTokenChanged(oldToken, newToken);
            if (newToken != null && !newToken.isExpired()) {
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, loads the secondary dex files before any
        // other startup code touches their classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        FontOverrider.replaceDefaultFonts(this);
        // Tracking starts before VKSdk.initialize, so the tracker is already registered when the
        // SDK is set up.
        accessTokenTracker.startTracking();
        VKSdk.initialize(this);
        Realm.init(this);
        // Schema version 2 makes Realm run DatabaseMigration.migrate when it opens a database
        // stored at a lower version.
        final RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new DatabaseMigration())
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        Realm.setDefaultConfiguration(realmConfiguration);
        Fresco.initialize(this);
        EmojiManager.install(new DefaultEmojiProvider());

        Analytics.init(this, getString(R.string.google_analytics_tracking_id));

        // Marks each stored pack as DOWNLOADED so the sticker state reflects local storage at
        // startup, e.g. three saved packs give three setState calls; an empty list changes
        // nothing.
        RealmRepository.loadStickerPacks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SingleCallback<List<LocalStickerPack>>() {
            @Override
            public void onSuccess(List<LocalStickerPack> value) {
                for (LocalStickerPack pack : value) {
                    StickerManager.getInstance().setState(pack.getStickerPack().getId(), DownloadState.DOWNLOADED);
                }
            }

        });

        // Devices below API 21 never get the network job.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkJobScheduler.scheduleNetworkJob(this);
        }
    }

    @Override
    public void onTerminate() {
        // Closes the default Realm instance before the application is torn down.
        Realm.getDefaultInstance().close();
        super.onTerminate();
    }
}
