/*
 * Lists the documents exchanged with one owner in a vertical list, loaded 200 at a time through
 * VkApi. Tapping a GIF opens it in the GIF viewer. Tapping any other document, or the remove
 * action on a document, opens a bottom dialog. That dialog's callbacks download the file, save it
 * through VkApi.addDocument, copy its link or open it in another app. Each request is registered
 * with addDisposable and delivers its results on the main thread.
 */
package ru.belmevio.fragment.attachments;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.gun0912.tedpermission.TedPermission;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKAttachments;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ru.belmevio.R;
import ru.belmevio.adapter.attachment.AttachmentsRecyclerAdapter;
import ru.belmevio.attachment.AttachmentType;
import ru.belmevio.attachment.DocumentType;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.dialog.VkDocBottomDialog;
import ru.belmevio.service.DownloadService;
import ru.belmevio.utils.Navigator;
import ru.belmevio.utils.rx.CompletableCallback;
import ru.belmevio.utils.rx.SubscriberCallback;

/**
 * Its adapter must hold VKApiDocument objects for DOC items, since the click handlers cast to that
 * type.
 */
public class DocAttachmentsFragment extends BaseAttachmentsFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attachments_list;
    }

    @Override
    protected void loadAttachments(final Integer start) {
        // Requests up to 200 "doc" attachments from offset start on the io scheduler; a null start
        // marks a full reload, which onNext handles by clearing the list.
        addDisposable(VkApi.getHistoryAttachments(ownerId, "doc", start, 200).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SubscriberCallback<VKAttachments>(){
            @Override
            public void onStart() {
                // The state is set before the delayed check. Loads that finish within 1000 ms
                // reset it to DEFAULT first and never show the spinner. The check also skips the
                // spinner when the fragment is not visible.
                setLoadState(LoadState.REFRESHING);
                srlRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible() && getLoadState() == LoadState.REFRESHING)
                            srlRefresh.setRefreshing(true);
                    }
                }, 1000);
                super.onStart();
            }

            @Override
            public void onNext(VKAttachments vkApiAttachments) {
                setLoadState(LoadState.DEFAULT);
                // Both result paths stop the spinner and return to DEFAULT, so the next swipe can
                // start a load.
                if (srlRefresh.isRefreshing()) {
                    srlRefresh.setRefreshing(false);
                }
                // On a full reload the old items are dropped before adding; with a start offset
                // the page is appended.
                if (start == null)
                    adapter.clearItems();

                adapter.addAttachments(vkApiAttachments);
            }

            @Override
            public void onError(Throwable e) {
                setLoadState(LoadState.DEFAULT);
                if (srlRefresh.isRefreshing()) {
                    srlRefresh.setRefreshing(false);
                }
            }
        }));
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        return new AttachmentsRecyclerAdapter().setListener(new AttachmentsRecyclerAdapter.OnAttachmentClickListener() {
            @Override
            public void onItemClick(int position) {
                VKAttachments.VKApiAttachment att = adapter.getAttachment(position);
                if (att != null) {
                    // Attachments of any type other than DOC are ignored.
                    switch (AttachmentType.fromName(att.getType())) {
                        case DOC:
                            VKApiDocument document = (VKApiDocument)att;
                            // GIF documents go to the viewer; every other document code gets the
                            // options dialog.
                            switch (DocumentType.fromCode(document.type)) {
                                case GIF:
                                    Navigator.openGif(getActivity(), document);
                                    break;
                                default:
                                    showDocOptions(document);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onItemRemove(int position) {
                VKAttachments.VKApiAttachment att = adapter.getAttachment(position);
                if (att != null) {
                    switch (AttachmentType.fromName(att.getType())) {
                        case DOC:
                            VKApiDocument document = (VKApiDocument)att;
                            // Opens the same options dialog as a tap on a non-GIF document.
                            showDocOptions(document);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    private void showDocOptions(final VKApiDocument document) {
        // Each dialog action works on the tapped document captured here.
        VkDocBottomDialog.newInstance().setCallback(new VkDocBottomDialog.DocActionCallback() {
            @Override
            public void onDownload() {
                // The download starts only after WRITE_EXTERNAL_STORAGE is granted; a denial just
                // shows a toast.
                TedPermission.with(getContext()).setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Saves to the public Downloads directory as the id plus the extension;
                        // for example, id 123 and ext "pdf" give "123.pdf". wifi_only false allows
                        // any network.
                        Intent intent = new Intent()
                                .putExtra("url", document.url)
                                .putExtra("dir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                                .putExtra("file_name", String.valueOf(document.id) + "." + document.ext)
                                .putExtra("wifi_only", false);
                        DownloadService.startDownload(getContext(), intent, null);
                        Toast.makeText(getContext(), R.string.download_check_in_status_bar, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> arrayList) {
                        Toast.makeText(getContext(), R.string.permission_denied_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                    }
                }).setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
            }

            @Override
            public void onSave() {
                // Passes the document's owner id, id and access key, and reports the result as a
                // short toast.
                addDisposable(VkApi.addDocument(document.owner_id, document.getId(), document.access_key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new CompletableCallback() {
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getContext(), R.string.document_save_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(getContext(), R.string.document_save_success, Toast.LENGTH_SHORT).show();
                    }
                }));
            }

            @Override
            public void onCopyLink() {
                // Skips a null or empty url, so nothing is copied and no toast appears; the clip
                // label is the app name.
                if (document.url != null && document.url.length() > 0) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), document.url));
                    Toast.makeText(getActivity(), R.string.link_copied_to_buffer, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onOpenWith() {
                // Hands the document url to whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(document.url)));
            }
        }).showIn(getFragmentManager());
    }
}
