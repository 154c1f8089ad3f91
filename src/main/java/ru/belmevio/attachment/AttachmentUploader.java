/*
 * Uploads photos and documents to VK from local content Uris and keeps the results for reuse in
 * messages. A Uri passes through a cache check, path resolution, a size limit and a
 * duplicate-upload check, and is then marked UPLOADING and sent on a three-thread pool. On success
 * its state is removed, the first returned attachment is cached and listeners get onUploaded; on
 * failure the state becomes FAILED, allowing a retry, and listeners get onUploadFailed. Results
 * arrive on the main thread, and one shared instance comes from getInstance.
 */
package ru.belmevio.attachment;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.R;
import ru.belmevio.utils.Listeners;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.view.picker_bottom_sheet_lib.util.FilePathResolver;

public class AttachmentUploader {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AttachmentUploader instance;

    private ExecutorService uploadExecutor;
    private Listeners<UploadListener> listeners;
    private Map<Uri, UploadState> uploadStates;
    private AttachmentCache cache;

    public AttachmentUploader() {
        // At most three uploads run at once; further subscriptions wait in the pool's queue.
        this.uploadExecutor = Executors.newFixedThreadPool(3);
        this.listeners = new Listeners<>();
        this.uploadStates = new HashMap<>();
        this.cache = new AttachmentCache();
    }

    /**
     * Returns one shared instance, but the public constructor still allows separate instances with
     * their own state and cache.
     */
    public static AttachmentUploader getInstance() {
        if(instance == null) {
            synchronized(AttachmentUploader.class) {
                if(instance == null) {
                    instance = new AttachmentUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the photo is already cached or its upload has started, and false when the
     * path cannot be resolved, the file is too large or an upload for this uri is in progress.
     */
    public boolean uploadPhoto(Context context, final Uri uri) {
        if(cache.hasAttachment(uri)) {
            return true;
        }

        // resolve file path
        String path = FilePathResolver.getPath(context, uri);
        if(path == null) {
            return false;
        }
        File file = new File(path);

        // check max file size
        if(file.length() > 50 * 1024 * 1024) {
            Toast.makeText(context, context.getString(R.string.error_upload_photo_over_max_size), Toast.LENGTH_SHORT).show();
            return false;
        }

        // if is already uploading
        UploadState storedState = uploadStates.get(uri);
        // A stored UPLOADING state blocks a duplicate upload, and a FAILED state allows a retry. A
        // uploaded file has no stored state, but the cache check above has already returned for
        // it.
        if(storedState != null && storedState != UploadState.FAILED) {
            return false;
        }

        // Marked before subscribing, so a second call made while this upload runs returns false.
        uploadStates.put(uri, UploadState.UPLOADING);
        // Each upload gets its own CompositeDisposable, and the callbacks dispose it once they
        // finish.
        final CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(
                VkApi.uploadMessagePhoto(file)
                        .subscribeOn(Schedulers.from(uploadExecutor))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SingleCallback<List<VKApiPhoto>>() {
                            @Override
                            public void onSuccess(List<VKApiPhoto> value) {
                                // The state is cleared and the attachment cached before listeners
                                // run, so a listener that calls getAttachment already finds it.
                                uploadStates.remove(uri);
                                // Only the first item of the result is kept.
                                VKAttachments.VKApiAttachment attachment = value.get(0);
                                cache.putAttachment(uri, attachment);
                                listeners.notifyListeners(new Listeners.ListenerAction<UploadListener>() {
                                    @Override
                                    public void invoke(UploadListener listener) {
                                        listener.onUploaded(uri);
                                    }
                                });
                                disposable.dispose();
                            }

                            @Override
                            public void onError(final Throwable e) {
                                // The FAILED entry stays in the map, so canUpload returns true and
                                // a later call may retry.
                                uploadStates.put(uri, UploadState.FAILED);
                                listeners.notifyListeners(new Listeners.ListenerAction<UploadListener>() {
                                    @Override
                                    public void invoke(UploadListener listener) {
                                        listener.onUploadFailed(uri, e);
                                    }
                                });
                                disposable.dispose();
                            }
                        })
        );

        return true;
    }

    /**
     * Works the same way as uploadPhoto, but sends the file through the document upload with a
     * larger size limit.
     */
    public boolean uploadDocument(Context context, final Uri uri) {
        if(cache.hasAttachment(uri)) {
            return true;
        }

        // resolve file path
        String path = FilePathResolver.getPath(context, uri);
        if(path == null) {
            return false;
        }
        File file = new File(path);

        // check max file size
        if(file.length() > 200 * 1024 * 1024) {
            Toast.makeText(context, context.getString(R.string.error_upload_doc_over_max_size), Toast.LENGTH_SHORT).show();
            return false;
        }

        // if is already uploading
        UploadState storedState = uploadStates.get(uri);
        if(storedState != null && storedState != UploadState.FAILED) {
            return false;
        }

        uploadStates.put(uri, UploadState.UPLOADING);
        final CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(
                VkApi.uploadDocument(file)
                        .subscribeOn(Schedulers.from(uploadExecutor))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SingleCallback<List<VKApiDocument>>() {
                            @Override
                            public void onSuccess(List<VKApiDocument> value) {
                                uploadStates.remove(uri);
                                VKAttachments.VKApiAttachment attachment = value.get(0);
                                cache.putAttachment(uri, attachment);
                                listeners.notifyListeners(new Listeners.ListenerAction<UploadListener>() {
                                    @Override
                                    public void invoke(UploadListener listener) {
                                        listener.onUploaded(uri);
                                    }
                                });
                                disposable.dispose();
                            }

                            @Override
                            public void onError(final Throwable e) {
                                uploadStates.put(uri, UploadState.FAILED);
                                listeners.notifyListeners(new Listeners.ListenerAction<UploadListener>() {
                                    @Override
                                    public void invoke(UploadListener listener) {
                                        listener.onUploadFailed(uri, e);
                                    }
                                });
                                disposable.dispose();
                            }
                        })
        );

        return true;
    }

    public boolean addDocument(Context context, VKApiDocument document) {
        // Caches an existing document under its parsed url, so later lookups must use that same
        // Uri; it always returns true and notifies no listener.
        Uri uri = Uri.parse(document.url);
        cache.putAttachment(uri, document);
        return true;
    }

    public boolean hasAttachment(Uri uri) {
        return cache.hasAttachment(uri);
    }

    public boolean canUpload(Uri uri) {
        // True when no state is stored or the last attempt failed; a finished upload has no state,
        // so it also yields true here.
        return !uploadStates.containsKey(uri) || uploadStates.get(uri) == UploadState.FAILED;
    }

    public VKAttachments.VKApiAttachment getAttachment(Uri uri) {
        if(cache.hasAttachment(uri)) {
            return cache.getAttachment(uri);
        }
        return null;
    }

    public void addListener(UploadListener listener) {
        this.listeners.addListener(listener);
    }

    public void removeListener(UploadListener listener) {
        this.listeners.removeListener(listener);
    }

    public void clearUploadState(Uri uri) {
        // Removes only the upload state; any cached attachment for the uri stays.
        this.uploadStates.remove(uri);
    }

    public void clear() {
        // Drops every upload state but keeps the cache, so attachments already uploaded can still
        // be found.
        uploadStates.clear();
    }

    /**
     * A uri that is idle or finished has no entry at all, so only these two states are stored.
     */
    private enum UploadState {
        UPLOADING,
        FAILED
    }

    /**
     * Because results are observed on the main thread, both callbacks run there.
     */
    public interface UploadListener {
        void onUploaded(Uri uri);
        void onUploadFailed(Uri uri, Throwable throwable);
    }
}
