/*
 * Shows a list whose first row is a camera/gallery header, followed by every image in the device's
 * external media store, newest first. The constructor fills the rows synchronously through a
 * content-resolver query. Binding draws each image with Fresco and marks it when its Uri is in the
 * selected list. Selection is owned outside this class: a click only reports the Uri through
 * ImageSelectListener, and the owner passes the new list back through updateSelection so that one
 * row can be redrawn.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.adapter.images;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.utils.ValueConverter;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.attachment_pick.IndicatorView;

public class ImagesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HeaderClickListener headerListener;
    private ImageSelectListener imageListener;

    /**
     * Once loadImages runs, row 0 is the header and the image rows follow in query order.
     */
    private List<ImageItem> items = new ArrayList<>();
    /**
     * updateSelection replaces this by assignment, so it is the very list the caller holds.
     */
    private List<Uri> selectedUris = new ArrayList<>();

    public ImagesRecyclerAdapter(Context context) {
        loadImages(context);
    }

    public ImagesRecyclerAdapter setHeaderListener(HeaderClickListener headerListener) {
        this.headerListener = headerListener;
        return this;
    }

    public ImagesRecyclerAdapter setImageListener(ImageSelectListener imageListener) {
        this.imageListener = imageListener;
        return this;
    }

    /**
     * Rebuilds the rows on the calling thread: it clears them, adds the header, then adds one
     * image row per cursor entry. Any failure, including a null cursor, is logged and leaves the
     * rows gathered so far. The cursor is closed in every case.
     */
    public void loadImages(Context context) {
        items.clear();
        notifyDataSetChanged();

        items.add(ImageItem.header()); // Добавляем хэдер в начале
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.Images.Media.ORIENTATION,
            };
            long startAt = System.currentTimeMillis();
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            while (cursor.moveToNext()) {
                String absolutePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));

                // The row Uri is a file Uri built from the path column, so the selection matching
                // in updateSelection and onBindViewHolder compares these file Uris.
                File file = new File(absolutePath);
                Logger.logInfo("---------- file " + file.getAbsolutePath());
                items.add(ImageItem.image(Uri.fromFile(file), width, height));
            }
            Logger.logInfo("------ endAt " + (System.currentTimeMillis() - startAt));

        } catch (Exception e) {
            Logger.logError("---------- cursor exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores the new selection and redraws only the row holding uri. The scan skips the header,
     * and because the check requires a position above zero, nothing is redrawn when the Uri is not
     * found and the position stays -1. For example, with the header at 0 and uri as the third
     * image, position 3 is refreshed.
     */
    public void updateSelection(List<Uri> selectedUris, Uri uri) {
        this.selectedUris = selectedUris;
        int positionToUpdate = -1;
        for (int i = 0; i < items.size(); i++) {
            ImageItem item = items.get(i);
            if (item.getType() == ImageItem.TYPE_IMAGE && item.getUri().equals(uri)) {
                positionToUpdate = i;
                break;
            }
        }
        if (positionToUpdate > 0) {
            notifyItemChanged(positionToUpdate);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is also the view type, so onCreateViewHolder receives TYPE_HEADER or
        // TYPE_IMAGE.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final ImageItem item = items.get(position);
        switch (item.getType()) {
            case ImageItem.TYPE_HEADER:
                // The listeners are set on every bind and read headerListener when clicked, so a
                // listener set after binding still gets the clicks.
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.vgCamera.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (headerListener != null) {
                            headerListener.onCameraClick();
                        }
                    }
                });
                headerHolder.vgGallery.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (headerListener != null) {
                            headerListener.onGalleryClick();
                        }
                    }
                });
                break;
            case ImageItem.TYPE_IMAGE:
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                // The click captures this row's item, so the reported Uri is the one the row was
                // bound with.
                imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (imageListener != null) {
                            imageListener.onImageSelected(item.getUri());
                        }
                    }
                });

                FrescoUtils.loadUri(imageHolder.ivImage, item.getUri(), true);

                // Both branches must run because holders are recycled: without the else branch, a
                // holder that showed a selected image would keep its tint and indicator when
                // reused for an unselected one.
                if (selectedUris.contains(item.getUri())) {
                    imageHolder.indicator.setSelected(true);
                    int color = context.getResources().getColor(R.color.color_white_55);
                    imageHolder.container.setForeground(new ColorDrawable(color));
                } else {
                    imageHolder.indicator.setSelected(false);
                    imageHolder.container.setForeground(null);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case ImageItem.TYPE_HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.view_picker_image_header, parent, false));
            case ImageItem.TYPE_IMAGE:
                // Image cells are made square when the holder is created, with both sides taken
                // from computeItemWidth.
                ImageViewHolder holder = new ImageViewHolder(inflater.inflate(R.layout.view_picker_image, parent, false));
                int width = computeItemWidth(parent.getContext());
                ViewGroup.LayoutParams imageLp = holder.ivImage.getLayoutParams();
                imageLp.width = width;
                imageLp.height = width;
                return holder;
        }
        // Reached only for a view type other than the two row types.
        return null;
    }

    /**
     * Splits the available width evenly. It takes the sheet width resource, or the screen width
     * when that resource is zero, subtracts the margin on both sides, and divides by the column
     * count using integer division. For 1080 px, a 16 px margin and 4 columns: (1080 - 32 - 0) / 4
     * = 262. itemSpace is zero, so its term adds nothing.
     */
    private static int computeItemWidth(Context context) {
        int bottomSheetWidth = ValueConverter.getDimensionPx(context, R.dimen.bottom_sheet_width);
        int containerWidth = bottomSheetWidth == 0 ? context.getResources().getDisplayMetrics().widthPixels : bottomSheetWidth;
        int bottomSheetMargin = ValueConverter.getDimensionPx(context, R.dimen.bottom_sheet_margin_vertical);
        int spanCount = ValueConverter.getIntResourceValue(context, R.dimen.local_images_columns);
        int itemSpace = 0;
        return (containerWidth - (bottomSheetMargin * 2) - (spanCount * itemSpace * 2)) / spanCount;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vg_camera) ViewGroup vgCamera;
        @BindView(R.id.vg_gallery) ViewGroup vgGallery;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container) FrameLayout container;
        @BindView(R.id.iv_image) SimpleDraweeView ivImage;
        @BindView(R.id.indicator) IndicatorView indicator;

        ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface HeaderClickListener {
        void onCameraClick();
        void onGalleryClick();
    }

    public interface ImageSelectListener {
        void onImageSelected(Uri uri);
    }
}
