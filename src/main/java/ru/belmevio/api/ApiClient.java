/*
 * Runs the app's two network requests on OkHttp's background threads and hands results to
 * ApiCallback on the main thread. downloadAndUnzip saves a zip next to the target folder, extracts
 * it with ZipUtils, deletes the archive and reports the extracted files. fetchConfig reads a JSON
 * document from the config host and turns it into an AppConfig. On every failure path the shown
 * code reaches, the callback's onError is posted to the main thread, so callers can touch views
 * from either hook.
 */
package ru.belmevio.api;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.belmevio.api.model.AppConfig;

public class ApiClient {

    private static final String TAG = "ru.belmevio.api.b";
    /**
     * The string concatenation produces a base ending in "/v2".
     */
    private static final String BASE_URL = "https://messenger-config.example/v" + 2;

    /**
     * volatile makes sure another thread never sees a half-built instance when it reads the field
     * outside the lock.
     */
    private static volatile ApiClient instance;

    private OkHttpClient httpClient;

    /**
     * The constructor is public, so instances made here besides the shared one each own a separate
     * OkHttpClient.
     */
    public ApiClient() {
        httpClient = new OkHttpClient();
    }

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
     * Returns at once; the download, the extraction and the callback all happen later. The archive
     * goes to destination/dirName.zip and is extracted into destination/dirName.
     */
    public void downloadAndUnzip(String url, final String destination, final String dirName, final ApiCallback<File[]> callback) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A status outside 2xx is treated as an IOException, so it reaches the
                        // same error path as a network failure.
                        if (!response.isSuccessful()) throw new IOException("Failed to download file: " + response);

                        final File dir = new File(destination + "/" + dirName);
                        // The result of mkdirs is not checked here; if the folder is still
                        // missing, unzip fails when it tries to write into it.
                        if (!dir.exists())
                            dir.mkdirs();

                        final File zip = new File(destination + "/" + dirName + ".zip");
                        BufferedSink sink = Okio.buffer(Okio.sink(zip));
                        try {
                            // The whole body is streamed straight into the file, never held in
                            // memory; the sink is closed even if the copy fails.
                            sink.writeAll(response.body().source());
                        } finally {
                            sink.close();
                        }

                        ZipUtils.unzip(zip, dir);
                        // The archive is deleted only after extraction succeeds; if unzip throws,
                        // control jumps to the catch and the zip file stays on disk.
                        zip.delete();

                        ZipUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // listFiles is called on the main thread, and per java.io.File it
                                // returns null if dir is not a readable directory.
                                callback.onSuccess(dir.listFiles());
                            }
                        });
                    } catch (IOException e) {
                        // Calling this Callback's own onFailure sends errors from this block to
                        // onError on the main thread, exactly like transport failures.
                        onFailure(call, e);
                    } finally {
                        // The body is closed on success and on error, which releases the
                        // connection.
                        response.body().close();
                    }
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    ZipUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            });
        } catch (final Exception e) {
            // Errors while building or enqueuing the request are printed and passed to the
            // callback on the main thread.
            e.printStackTrace();
            ZipUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * Returns at once; the result or the error arrives later on the main thread.
     */
    public void fetchConfig(final ApiCallback<AppConfig> callback) {
        HttpUrl.Builder builder = HttpUrl.parse(BASE_URL + "/app/config.json").newBuilder();
        Log.d(TAG, "----------- url: " + builder.toString());

        Request request = new Request.Builder()
                .url(builder.build())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A read failure or a body that is not valid JSON is caught below and reported
                    // through onError.
                    String body = response.body().string();
                    final AppConfig appConfig = new AppConfig(new JSONObject(body));

                    ZipUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(appConfig);
                        }
                    });
                } catch (final JSONException | IOException e) {
                    ZipUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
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
