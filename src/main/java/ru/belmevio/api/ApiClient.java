package ru.belmevio.api;

import android.util.Log;

import b.aa;
import b.e;
import b.f;
import b.s;
import b.v;
import b.y;

import c.d;
import c.l;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.belmevio.api.model.AppConfig;

public class ApiClient {

    private static final String TAG = "ru.belmevio.api.b";
    private static final String BASE_URL = "https://messenger-config.example/v" + 2;

    private static volatile ApiClient instance;

    private v httpClient;

    /**
     * Each instance has its own HTTP client. getInstance shares a single one.
     */
    public ApiClient() {
        httpClient = new v();
    }

    /**
     * The shared instance is created on the first call and reused afterwards.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null)
                    instance = new ApiClient();
            }
        }
        return instance;
    }

    /**
     * Saves the body as destination/dirName.zip, unpacks it into destination/dirName, deletes the
     * zip, then reports the folder's files on the main thread. For example, "/data/x" and "pack"
     * give "/data/x/pack.zip" and "/data/x/pack".
     */
    public void downloadAndUnzip(String url, final String destination, final String dirName, final ApiCallback<File[]> callback) {
        try {
            y request = new y.a_2()
                    .a(url)
                    .a();

            httpClient.a(request).a(new f() {
                @Override
                public void a(e call, aa response) throws IOException {
                    // A non-success response is rejected before anything is written to disk.
                    if (!response.c()) throw new IOException("Failed to download file: " + response);

                    final File dir = new File(destination + "/" + dirName);
                    if (!dir.exists())
                        dir.mkdirs();

                    final File zip = new File(destination + "/" + dirName + ".zip");
                    d sink = l.a(l.a(zip));
                    sink.a(response.f().c());
                    // The sink is closed before unzipping, so the whole archive is on disk when it
                    // is read.
                    sink.close();

                    ZipUtils.unzip(zip, dir);
                    // The zip is removed only after a successful unzip. If unzip throws, the file
                    // stays.
                    zip.delete();

                    ZipUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // listFiles returns null if the folder cannot be listed, so the
                            // callback may receive null.
                            callback.onSuccess(dir.listFiles());
                        }
                    });
                }

                @Override
                public void a(e call, final IOException e) {
                    ZipUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors while building or enqueuing the request are only printed, and the callback is
            // not called.
            e.printStackTrace();
        }
    }

    public void fetchConfig(final ApiCallback<AppConfig> callback) {
        // Requests BASE_URL plus "/app/config.json".
        s.a_2 builder = s.e(BASE_URL + "/app/config.json").n();
        Log.d(TAG, "----------- url: " + builder.toString());

        y request = new y.a_2()
                .a(builder.c())
                .a();

        httpClient.a(request).a(new f() {
            @Override
            public void a(e call, aa response) {
                try {
                    String body = response.f().e();
                    // Missing or non-numeric keys become 0 through optInt.
                    final AppConfig appConfig = new AppConfig(new JSONObject(body));

                    ZipUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(appConfig);
                        }
                    });
                } catch (final JSONException e) {
                    ZipUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }

            @Override
            public void a(e call, final IOException e) {
                // Network failures are passed to the callback on the main thread.
                ZipUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }
        });
    }

}
