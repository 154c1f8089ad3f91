/*
 * Opens full-screen ImageViewer galleries, either for VK message attachments or for plain URL
 * lists, each with an overlay that shows position and offers actions. For attachments, photos and
 * videos are filtered into two parallel lists whose indexes match the viewer's pages, and the
 * image change listener keeps the overlay's position in step. Overlay actions read
 * overlay.getPosition() to pick the current item. Downloads ask for WRITE_EXTERNAL_STORAGE and
 * then start DownloadService, while video actions refetch the video from VkApi behind a loading
 * dialog before copying a link or opening it.
 */
package ru.belmevio.utils.image;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiVideo;
import com.vk.sdk.api.model.VKAttachments.VKApiAttachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.R;
import ru.belmevio.attachment.AttachmentType;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.dialog.LoadingDialog;
import ru.belmevio.service.DownloadService;
import ru.belmevio.utils.ExternalIntents;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.view.fresco.AttachmentGalleryOverlay;
import ru.belmevio.view.fresco.UrlGalleryOverlay;

/**
 * Holds no state: every gallery keeps its lists, overlay and viewer in local variables captured by
 * the listeners.
 */
public class GalleryHelper {

    /**
     * position must be a valid index into attachments: it is passed to attachments.get to find
     * the starting page before the viewer opens.
     */
    public static void showAttachmentGallery(final Activity activity, int position, final List<VKApiAttachment> attachments) {
        // mediaUrls and media are filled together, so index i in the viewer, the overlay and both
        // lists always names the same attachment.
        List<String> mediaUrls = new ArrayList<>();
        final List<VKApiAttachment> media = new ArrayList<>();
        for (VKApiAttachment attachment : attachments) {
            String url;
            // Only photos and videos reach the viewer; continue inside the switch moves to the
            // next attachment, so other types add to neither list.
            switch (AttachmentType.fromName(attachment.getType())) {
                case PHOTO:
                    url = VkMessageHelper.getPhotoUrl((VKApiPhoto) attachment, 1280);
                    break;
                case VIDEO:
                    // Videos appear as their thumbnail image; playback is reached only through
                    // onVideoClick.
                    url = VkMessageHelper.getVideoThumbUrl((VKApiVideo) attachment, 1280);
                    break;
                default:
                    continue;
            }
            mediaUrls.add(url);
            media.add(attachment);
        }
        // indexOf gives -1 when the tapped attachment is not a photo or video, and max turns that
        // into the first page; equal duplicates map to their first occurrence. Example:
        // attachments [document, photo, video] with position 2 give media [photo, video] and start
        // 1, position 0 gives start 0. At least one photo or video is required, or
        // media.get(start) throws IndexOutOfBoundsException.
        int start = Math.max(0, media.indexOf(attachments.get(position)));

        final AttachmentGalleryOverlay overlay = new AttachmentGalleryOverlay(activity)
                .bindAttachment(media.get(start))
                .setPosition(start)
                .setCount(media.size());

        // Pages come from mediaUrls while the overlay is bound from media at the same index.
        final ImageViewer viewer = new ImageViewer.Builder<>(activity, mediaUrls)
                .setStartPosition(start)
                .hideStatusBar(true)
                .setBackgroundColorRes(R.color.color_black)
                .setImageMarginPx(activity.getResources().getDimensionPixelSize(R.dimen.margin_32))
                .setImageChangeListener(new ImageViewer.OnImageChangeListener() {
                    @Override
                    public void onImageChange(int position) {
                        // Paging rebinds the overlay to the attachment on screen, keeping
                        // overlay.getPosition() valid for the action handlers.
                        overlay.bindAttachment(media.get(position)).setPosition(position);
                    }
                })
                .setOnDismissListener(new ImageViewer.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .setOverlayView(overlay)
                .show();
        // Actions are wired after show() has returned the viewer, so onClose can call
        // viewer.onDismiss.
        overlay.setListener(new AttachmentGalleryOverlay.AttachmentGalleryListener() {
            @Override
            public void onDownload() {
                // The attachment under the current page, found through the overlay's position.
                VKApiAttachment attachment = media.get(overlay.getPosition());
                TedPermission.Builder firstPart;
                // media holds only photos and videos, so these two cases cover every entry.
                switch (AttachmentType.fromName(attachment.getType())) {
                    case PHOTO:
                        final VKApiPhoto photo = (VKApiPhoto) attachment;
                        // The download starts only after WRITE_EXTERNAL_STORAGE is granted; a
                        // denial only shows a toast.
                        firstPart = TedPermission.with(activity)
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // The intent carries the photo URL, the public Downloads
                                        // directory as target and wifi_only false, then
                                        // DownloadService takes over.
                                        Intent intent = new Intent()
                                                .putExtra("url", VkMessageHelper.getPhotoUrl(photo, 0))
                                                .putExtra("dir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                                                .putExtra("wifi_only", false);
                                        DownloadService.startDownload(activity, intent, null);
                                        Toast.makeText(activity, R.string.download_check_in_status_bar, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        Toast.makeText(activity, R.string.permission_denied_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                    }
                                });
                        firstPart.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
                        break;
                    case VIDEO:
                        final VKApiVideo video = (VKApiVideo) attachment;
                        firstPart = TedPermission.with(activity)
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // Same flow as photos, but the URL comes from
                                        // getVideoMp4Url for the video file itself.
                                        Intent intent = new Intent()
                                                .putExtra("url", VkMessageHelper.getVideoMp4Url(video, 0))
                                                .putExtra("dir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                                                .putExtra("wifi_only", false);
                                        DownloadService.startDownload(activity, intent, null);
                                        Toast.makeText(activity, R.string.download_check_in_status_bar, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        Toast.makeText(activity, R.string.permission_denied_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                    }
                                });
                        firstPart.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
                        break;
                }
            }

            @Override
            public void onCopyLink() {
                VKApiAttachment attachment = media.get(overlay.getPosition());
                switch (AttachmentType.fromName(attachment.getType())) {
                    case PHOTO:
                        String url = VkMessageHelper.getPhotoUrl((VKApiPhoto) attachment, 0);
                        // A photo without a URL is skipped with no toast.
                        if (url != null) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(activity.getString(R.string.app_name), url);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(activity, R.string.link_copied_to_buffer, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case VIDEO:
                        final VKApiVideo video = (VKApiVideo) attachment;
                        // The loading dialog stays up while the video is refetched; both callbacks
                        // dismiss it.
                        final Dialog progress = new LoadingDialog(activity).show();
                        // A fresh CompositeDisposable per click holds only this request; removing
                        // the subscriber in each callback also disposes it.
                        final CompositeDisposable disposables = new CompositeDisposable();
                        // The request runs on the IO scheduler and results come back on the main
                        // thread, where dialogs, clipboard and toasts can be touched.
                        disposables.add(VkApi.getVideo(video.owner_id, video.id, video.access_key)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SingleCallback<VKApiVideo>() {
                                    @Override
                                    public void onSuccess(VKApiVideo video) {
                                        disposables.remove(this);
                                        progress.dismiss();
                                        // The link is built from the freshly fetched video, not
                                        // from the attachment stored in media.
                                        String link = VkMessageHelper.getVideoPageUrl(video);
                                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText(activity.getString(R.string.app_name), link);
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(activity, R.string.link_copied_to_buffer, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        disposables.remove(this);
                                        progress.dismiss();
                                        Toast.makeText(activity, R.string.video_get_error, Toast.LENGTH_SHORT).show();
                                    }
                                }));
                        break;
                }
            }

            @Override
            public void onVideoClick() {
                VKApiAttachment attachment = media.get(overlay.getPosition());
                // Only videos react to this click; for photos the switch matches nothing and no
                // request is made.
                switch (AttachmentType.fromName(attachment.getType())) {
                    case VIDEO:
                        final VKApiVideo video = (VKApiVideo) attachment;
                        final Dialog progress = new LoadingDialog(activity).show();
                        final CompositeDisposable disposables = new CompositeDisposable();
                        disposables.add(VkApi.getVideo(video.owner_id, video.id, video.access_key)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new SingleCallback<VKApiVideo>() {
                                    @Override
                                    public void onSuccess(VKApiVideo video) {
                                        disposables.remove(this);
                                        progress.dismiss();
                                        // Hands the fetched video, not the gallery attachment, to
                                        // ExternalIntents.openVideo.
                                        ExternalIntents.openVideo(activity, video);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        disposables.remove(this);
                                        progress.dismiss();
                                        Toast.makeText(activity, R.string.video_get_error, Toast.LENGTH_SHORT).show();
                                    }
                                }));
                        break;
                }
            }

            @Override
            public void onClose() {
                // The overlay's close control ends the whole viewer.
                viewer.onDismiss();
            }
        });
    }

    public static void showUrls(Activity activity, int start, String... urls) {
        // Arrays.asList wraps the varargs array in a fixed-size list.
        showUrlGallery(activity, start, Arrays.asList(urls));
    }

    public static void showUrlGallery(final Activity activity, int position, final List<String> urls) {
        // position goes to the overlay and viewer without a range check, so callers must keep it
        // within urls.
        final UrlGalleryOverlay overlay = new UrlGalleryOverlay(activity)
                .setPosition(position)
                .setCount(urls.size());

        // URLs go to the viewer unchanged; the overlay tracks only position and count, with no
        // per-item binding.
        final ImageViewer viewer = new ImageViewer.Builder<>(activity, urls)
                .setStartPosition(position)
                .hideStatusBar(true)
                .setBackgroundColorRes(R.color.color_black)
                .setImageMarginPx(activity.getResources().getDimensionPixelSize(R.dimen.margin_32))
                .setImageChangeListener(new ImageViewer.OnImageChangeListener() {
                    @Override
                    public void onImageChange(int position) {
                        // Keeps the overlay's position in step so onDownload picks the URL on
                        // screen.
                        overlay.setPosition(position);
                    }
                })
                .setOnDismissListener(new ImageViewer.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .setOverlayView(overlay)
                .show();
        overlay.setListener(new UrlGalleryOverlay.UrlGalleryListener() {
            @Override
            public void onDownload() {
                String url = urls.get(overlay.getPosition());
                // A null or empty URL is skipped without asking for permission.
                if (!TextUtils.isEmpty(url)) {
                    TedPermission.with(activity)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // The intent matches the attachment download: the URL, the
                                    // public Downloads directory and wifi_only false.
                                    Intent intent = new Intent()
                                            .putExtra("url", url)
                                            .putExtra("dir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                                            .putExtra("wifi_only", false);
                                    DownloadService.startDownload(activity, intent, null);
                                    Toast.makeText(activity, R.string.download_check_in_status_bar, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                    Toast.makeText(activity, R.string.permission_denied_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .check();
                }
            }

            @Override
            public void onClose() {
                viewer.onDismiss();
            }
        });
    }
}
