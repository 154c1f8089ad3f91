/*
 * A horizontal strip of upload items, capped at ten, that listens to the shared AttachmentUploader
 * and tells its owner when it has emptied. Items come in through addUris, addDocuments,
 * addPendingUris or setItems and are held by an AttachmentUploadRecyclerAdapter. Upload results
 * arrive through onUploaded and onUploadFailed and are matched to items by Uri, but only between
 * register and unregister. When the adapter reports that it has become empty, onAttachmentsReady
 * fires, and AttachmentsLayout answers by removing the strip.
 */
package ru.belmevio.view.dialog;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKAttachments;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.attachment_upload.AttachmentUploadItem;
import ru.belmevio.adapter.attachment_upload.AttachmentUploadRecyclerAdapter;
import ru.belmevio.attachment.AttachmentUploader;

public class AttachmentUploadView extends FrameLayout implements AttachmentUploader.UploadListener {

    @BindView(R.id.rv_attachment_uploads)
    RecyclerView rvAttachmentUploads;

    private AttachmentUploadRecyclerAdapter adapter;
    private EventListener listener;


    public AttachmentUploadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_attach_attachment_upload, this, true);
        ButterKnife.bind(this);

        adapter = new AttachmentUploadRecyclerAdapter();
        // Starts the adapter with no items; the empty-state listener is attached only after this.
        adapter.setItems((List<AttachmentUploadItem>) null);
        adapter.setListener(new EmptyAwareAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                // Only the change to empty is forwarded; becoming non-empty is ignored.
                if (isEmpty && listener != null)
                    listener.onAttachmentsReady();
            }
        });
        rvAttachmentUploads.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAttachmentUploads.setAdapter(adapter);
    }

    public AttachmentUploadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentUploadView(@NonNull Context context) {
        this(context, null);
    }


    /**
     * Each register needs a matching unregister. AttachmentsLayout pairs them in addUploadView and
     * clear.
     */
    public void register() {
        AttachmentUploader.getInstance().addListener(this);
    }

    @Override
    public void onUploaded(Uri uri) {
        adapter.updateItemByUri(uri);
    }

    @Override
    public void onUploadFailed(Uri uri, Throwable cause) {
        adapter.refreshItemByUri(uri);
    }

    public boolean addUris(List<Uri> uris) {
        // The whole batch is accepted or refused: with 8 items, adding 2 gives 10 and succeeds,
        // while adding 3 gives 11, adds nothing and returns false.
        if (10 >= adapter.getItemCount() + uris.size()) {
            adapter.addUris(uris);
            // Scrolls to the last position so the end of the strip is in view after the add.
            rvAttachmentUploads.smoothScrollToPosition(adapter.getItemCount() - 1);
            return true;
        }
        return false;
    }

    public void unregister() {
        AttachmentUploader.getInstance().removeListener(this);
    }

    public boolean addDocuments(List<VKApiDocument> documents) {
        if (10 >= adapter.getItemCount() + documents.size()) {
            adapter.addDocuments(documents);
            rvAttachmentUploads.smoothScrollToPosition(adapter.getItemCount() - 1);
            return true;
        }
        return false;
    }

    /**
     * Full at ten items, the same limit every add method checks.
     */
    public boolean isFull() {
        return adapter.getItemCount() >= 10;
    }

    public boolean addPendingUris(List<Uri> uris) {
        if (10 >= adapter.getItemCount() + uris.size()) {
            // Pending URIs go to the adapter's addDocumentUris rather than its addUris; the
            // ten-item check is the same as in addUris.
            adapter.addDocumentUris(uris);
            rvAttachmentUploads.smoothScrollToPosition(adapter.getItemCount() - 1);
            return true;
        }
        return false;
    }

    /**
     * Returns the adapter's isAllUploaded result unchanged; AttachmentsLayout passes it on as
     * isUploadFinished.
     */
    public boolean isUploading() {
        return adapter.isAllUploaded();
    }

    public List<AttachmentUploadItem> getItems() {
        return adapter.getItems();
    }


    /**
     * Builds the VKAttachments through the adapter from the items it holds as uploaded.
     */
    public VKAttachments getUploads() {
        return adapter.getUploadedAttachments();
    }

    public void setItems(List<AttachmentUploadItem> items) {
        adapter.setItems(items);
    }

    public void setOnEventListener(EventListener listener) {
        this.listener = listener;
    }

    public interface EventListener {
        void onAttachmentsReady();
    }

}
