/*
 * Shows the attachments picked for upload as list rows keyed by Uri, and asks the shared
 * AttachmentUploader singleton for each row's state on every bind. Items enter through setItems or
 * the add methods, which build AttachmentUploadItem values and post matching change notifications.
 * Because state is read only at bind time, callers must call updateItemByUri or refreshItemByUri
 * when an upload changes so that the row redraws. Row buttons start a retry upload or cancel and
 * remove the item. isAllUploaded and getUploadedAttachments read the same uploader state over the
 * whole list.
 */
package ru.belmevio.adapter.attachment_upload;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKAttachments;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.attachment.AttachmentUploader;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.ValueConverter;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.picker_bottom_sheet_lib.util.FilePathResolver;

/**
 * The items list comes from EmptyAwareAdapter; view types 1, 2 and 3 select photo, video and
 * document rows.
 */
public class AttachmentUploadRecyclerAdapter extends EmptyAwareAdapter<AttachmentUploadItem> {

    /**
     * A null list becomes an empty one before items.setAll, then every row is redrawn with
     * notifyDataSetChanged.
     */
    public void setItems(List<AttachmentUploadItem> items) {
        if (items == null) {
            items = new ArrayList<>();
        }

        this.items.setAll(items);
        notifyDataSetChanged();
    }

    /**
     * Announces a single removal so RecyclerView can animate it; position must be a current index,
     * as the cancel buttons supply from getAdapterPosition.
     */
    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns the adapter's own list object, so changes made through it are not announced to
     * RecyclerView.
     */
    public List<AttachmentUploadItem> getItems() {
        return items;
    }

    /**
     * Добавление элементов для загрузки из Uri
     */
    public void addUris(List<Uri> uriList) {
        // Null input is rejected rather than ignored; an empty list adds nothing and notifies a
        // zero-length range.
        if (uriList == null) {
            throw new IllegalArgumentException("Input items cannot be null");
        }

        // New rows go at the end, so the inserted range starts at the old size; with 2 items and 3
        // Uris, rows 2 to 4 are announced.
        int positionStart = this.items.size();

        List<AttachmentUploadItem> photoItems = new ArrayList<>();
        for (int i = 0; i < uriList.size(); i++) {
            // Every Uri becomes a photo item, view type 1.
            photoItems.add(AttachmentUploadItem.createFromUri(uriList.get(i)));
        }

        this.items.addAll(photoItems);
        notifyItemRangeInserted(positionStart, photoItems.size());
    }

    /**
     * Добавление элементов для загрузки из Uri
     */
    public void addDocumentUris(List<Uri> uriList) {
        if (uriList == null) {
            throw new IllegalArgumentException("Input items cannot be null");
        }

        int positionStart = this.items.size();

        List<AttachmentUploadItem> photoItems = new ArrayList<>();
        for (int i = 0; i < uriList.size(); i++) {
            // Same as addUris, but every item gets view type 3, the document row.
            photoItems.add(AttachmentUploadItem.createDocumentFromUri(uriList.get(i)));
        }

        this.items.addAll(photoItems);
        notifyItemRangeInserted(positionStart, photoItems.size());
    }

    /**
     * Добавление элементов для загрузки из заранее загруженных элементов
     */
    public void addDocuments(List<VKApiDocument> documents) {
        if (documents == null) {
            throw new IllegalArgumentException("Input items cannot be null");
        }

        int positionStart = this.items.size();

        List<AttachmentUploadItem> photoItems = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            // Each document is keyed by its url parsed to a Uri, with view type 3.
            photoItems.add(AttachmentUploadItem.createFromDocument(documents.get(i)));
        }

        this.items.addAll(photoItems);
        notifyItemRangeInserted(positionStart, photoItems.size());
    }

    /**
     * Returns false at the first row of type 1, 2 or 3 whose Uri the uploader has no attachment
     * for; other types are skipped, and an empty list gives true.
     */
    public boolean isAllUploaded() {
        for (AttachmentUploadItem item : items) {
            if (item.getViewType() == 1 ||
                    item.getViewType() == 2 ||
                    item.getViewType() == 3) {
                if (!AttachmentUploader.getInstance().hasAttachment(item.getUri())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Collects, in list order, the uploader's attachment for each row of type 1, 2 or 3 that has
     * one; rows without an attachment are left out, and a null result from getAttachment is
     * skipped too.
     */
    public VKAttachments getUploadedAttachments() {
        VKAttachments attachments = new VKAttachments();
        for (AttachmentUploadItem item : items) {
            if (item.getViewType() == 1 ||
                    item.getViewType() == 2 ||
                    item.getViewType() == 3) {
                if (AttachmentUploader.getInstance().hasAttachment(item.getUri())) {
                    VKAttachments.VKApiAttachment attachment = AttachmentUploader.getInstance().getAttachment(item.getUri());
                    if (attachment != null) {
                        attachments.add(attachment);
                    }
                }
            }
        }

        return attachments;
    }

    /**
     * Обновление элемента в адаптере по Uri
     */
    public void updateItemByUri(Uri uri) {
        // Notifies only the first row whose Uri equals the given one, then stops; rows with a null
        // Uri are skipped, and no match means no redraw.
        for (int i = 0; i < items.size(); i++) {
            AttachmentUploadItem item = items.get(i);
            if (item.getViewType() == 1 || item.getViewType() == 2 || item.getViewType() == 3) {
                if (item.getUri() == null) {
                    continue;
                }

                if (item.getUri().equals(uri)) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Обновление элемента в адаптере по Uri
     */
    public void refreshItemByUri(Uri uri) {
        // Notifies the first row of type 1, 2 or 3 whose Uri equals the given one, then stops.
        for (int i = 0; i < items.size(); i++) {
            AttachmentUploadItem item = items.get(i);
            if (item.getViewType() == 1 || item.getViewType() == 2 || item.getViewType() == 3) {
                if (item.getUri().equals(uri)) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Types 1, 2 and 3 inflate the photo, video and document row layouts; each holder binds
        // its views in its constructor.
        switch (viewType) {
            case 1:
                return new PhotoViewHolder(layoutInflater.inflate(R.layout.recycler_attachment_upload_photo, parent, false));
            case 2:
                return new VideoViewHolder(layoutInflater.inflate(R.layout.recycler_attachment_upload_video, parent, false));
            case 3:
                return new DocViewHolder(layoutInflater.inflate(R.layout.recycler_attachment_upload_doc, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final AttachmentUploadItem item = items.get(position);

        // Margins in dp: the first row gets 12 left and 6 right, the last row 6 left and 12 right,
        // others 6 on both sides, and all get 5 top and 8 bottom. A single row takes the first-row
        // branch, so it gets 12 left and 6 right.
        int marginMid = AndroidUtils.dipToPixels(context, 12);
        int marginBig = AndroidUtils.dipToPixels(context, 6);
        int marginSmall = AndroidUtils.dipToPixels(context, 6);
        int marginSmallest = AndroidUtils.dipToPixels(context, 5);
        int marginBottom = AndroidUtils.dipToPixels(context, 8);

        // The params are edited in place and set back on every bind because holders are reused,
        // and a reused holder would otherwise keep the margins of the row it last showed.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            layoutParams.setMargins(marginMid, marginSmallest, marginSmall, marginBottom);
        } else if (position == getItemCount() - 1) {
            layoutParams.setMargins(marginBig, marginSmallest, marginMid, marginBottom);
        } else {
            layoutParams.setMargins(marginBig, marginSmallest, marginSmall, marginBottom);
        }

        holder.itemView.setLayoutParams(layoutParams);

        switch (item.getViewType()) {
            case 1:
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

                // The image is reloaded on every bind, then tinted below according to the upload
                // state.
                FrescoUtils.loadUri(photoViewHolder.ivImage, item.getUri(), true);

                // Saturation 1 leaves colors unchanged and 0 turns the image gray; a filter is set
                // in both branches so a reused holder never keeps the previous row's tint.
                if (AttachmentUploader.getInstance().hasAttachment(item.getUri())) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(1);
                    photoViewHolder.ivImage.setColorFilter(new ColorMatrixColorFilter(matrix));

                    photoViewHolder.ivNotLoaded.setVisibility(View.GONE);
                    photoViewHolder.pbLoading.setVisibility(View.GONE);
                    photoViewHolder.ivRetry.setVisibility(View.GONE);
                } else {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    photoViewHolder.ivImage.setColorFilter(new ColorMatrixColorFilter(matrix));

                    // When the uploader reports canUpload, the retry icon is shown instead of the
                    // progress bar; otherwise the progress bar shows and retry is hidden.
                    if (AttachmentUploader.getInstance().canUpload(item.getUri())) {
                        photoViewHolder.ivNotLoaded.setVisibility(View.VISIBLE);
                        photoViewHolder.pbLoading.setVisibility(View.GONE);
                        photoViewHolder.ivRetry.setVisibility(View.VISIBLE);
                    } else {
                        photoViewHolder.ivNotLoaded.setVisibility(View.VISIBLE);
                        photoViewHolder.pbLoading.setVisibility(View.VISIBLE);
                        photoViewHolder.ivRetry.setVisibility(View.GONE);
                    }
                }

                // Listeners are set on every bind and read the position at click time, since the
                // position passed to onBindViewHolder goes stale after inserts or removals;
                // NO_POSITION means the holder no longer maps to an item.
                photoViewHolder.ivRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        AttachmentUploadItem uploadItem = items.get(pos);

                        if (uploadItem != null) {
                            // Starts a photo upload for this Uri, then redraws the row so it shows
                            // the state the uploader now reports.
                            AttachmentUploader.getInstance().uploadPhoto(view.getContext(), uploadItem.getUri());
                            notifyItemChanged(pos);
                        }
                    }
                });

                photoViewHolder.vgCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        AttachmentUploadItem uploadItem = items.get(pos);

                        if (uploadItem != null) {
                            // Отменяем все загрузки
                            AttachmentUploader.getInstance().clearUploadState(uploadItem.getUri());
                            removeItem(pos);
                        }
                    }
                });

                break;

            case 2:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

                break;

            case 3:
                DocViewHolder docViewHolder = (DocViewHolder) holder;

                // Document rows take title, extension and size from the uploader's stored document
                // when one exists, otherwise from the local file behind the Uri.
                VKAttachments.VKApiAttachment apiAttachment = AttachmentUploader.getInstance().getAttachment(item.getUri());
                if (apiAttachment != null && apiAttachment instanceof VKApiDocument) {
                    VKApiDocument vkApiDocument = (VKApiDocument) apiAttachment;
                    docViewHolder.tvTitle.setText(vkApiDocument.title);
                    // Joined as extension, comma, formatted size, the same layout the local-file
                    // branch uses.
                    docViewHolder.tvDescription.setText(vkApiDocument.ext + ", " + ValueConverter.formatByteSize(vkApiDocument.size, false));

                    docViewHolder.ivNotLoaded.setVisibility(View.GONE);
                    docViewHolder.pbLoading.setVisibility(View.GONE);
                    docViewHolder.ivRetry.setVisibility(View.GONE);
                } else {
                    // FilePathResolver may find no path for the Uri; both texts are then emptied
                    // so a reused holder does not show old text.
                    String uploadFileName = FilePathResolver.getPath(context, item.getUri());
                    if (uploadFileName != null) {
                        File uploadFile = new File(uploadFileName);

                        docViewHolder.tvTitle.setText(uploadFile.getName());

                        // Builds the description the same way as above, for example "pdf, "
                        // followed by the formatted file length.
                        String ext = AndroidUtils.getFileExtension(uploadFile);
                        docViewHolder.tvDescription.setText(ext + ", " +
                                ValueConverter.formatByteSize(uploadFile.length(), false));
                    } else {
                        docViewHolder.tvTitle.setText("");
                        docViewHolder.tvDescription.setText("");
                    }

                    // As for photos, canUpload chooses the retry icon over the progress bar.
                    if (AttachmentUploader.getInstance().canUpload(item.getUri())) {
                        docViewHolder.ivNotLoaded.setVisibility(View.VISIBLE);
                        docViewHolder.pbLoading.setVisibility(View.GONE);
                        docViewHolder.ivRetry.setVisibility(View.VISIBLE);
                    } else {
                        docViewHolder.ivNotLoaded.setVisibility(View.VISIBLE);
                        docViewHolder.pbLoading.setVisibility(View.VISIBLE);
                        docViewHolder.ivRetry.setVisibility(View.GONE);
                    }
                }

                docViewHolder.ivRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        AttachmentUploadItem uploadItem = items.get(pos);

                        if (uploadItem != null) {
                            // Document retries go to uploadDocument rather than uploadPhoto, then
                            // the row is redrawn from the uploader's new state.
                            AttachmentUploader.getInstance().uploadDocument(view.getContext(), uploadItem.getUri());
                            notifyItemChanged(pos);
                        }
                    }
                });

                docViewHolder.vgCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        AttachmentUploadItem uploadItem = items.get(pos);

                        if (uploadItem != null) {
                            // Отменяем все загрузки
                            AttachmentUploader.getInstance().clearUploadState(uploadItem.getUri());
                            removeItem(pos);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Photo row: a Fresco image shown gray until uploaded, plus the progress, not-loaded, retry
     * and cancel views.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;

        @BindView(R.id.pb_loading)
        ProgressBar pbLoading;

        @BindView(R.id.iv_not_loaded)
        ImageView ivNotLoaded;

        @BindView(R.id.iv_retry)
        ImageView ivRetry;

        @BindView(R.id.vg_cancel)
        ViewGroup vgCancel;

        PhotoViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields from itemView; they stay null until this
            // runs.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Video row holder: the photo row's views plus tvTime.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;

        @BindView(R.id.tv_time)
        TextView tvTime;

        @BindView(R.id.pb_loading)
        ProgressBar pbLoading;

        @BindView(R.id.iv_not_loaded)
        ImageView ivNotLoaded;

        @BindView(R.id.iv_retry)
        ImageView ivRetry;

        @BindView(R.id.vg_cancel)
        ViewGroup vgCancel;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Document row holder: title and description texts in place of an image, with the same status
     * and cancel views.
     */
    class DocViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.tv_description)
        TextView tvDescription;

        @BindView(R.id.pb_loading)
        ProgressBar pbLoading;

        @BindView(R.id.iv_not_loaded)
        ImageView ivNotLoaded;

        @BindView(R.id.iv_retry)
        ImageView ivRetry;

        @BindView(R.id.vg_cancel)
        ViewGroup vgCancel;

        DocViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
