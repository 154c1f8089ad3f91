/*
 * Lets the user pick images in a grid whose header items open the camera or the gallery through
 * external activities, with each tapped grid image toggling in or out of the selection. The
 * adapter is built once in onAttach and set on the RecyclerView in initViews; header clicks call
 * launchCamera or launchGallery, and their results come back in onActivityResult. A camera photo
 * is written to a new file, scanned into the media store, and toggled after the grid reloads; a
 * gallery pick is turned into a file URI and toggled. Every change goes through toggleSelection,
 * which keeps selectedUris, the adapter and the SelectionListener in step.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.belmevio.R;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.AndroidUtils;
import ru.belmevio.utils.ValueConverter;
import ru.belmevio.view.picker_bottom_sheet_lib.GridSpacingItemDecoration;
import ru.belmevio.view.picker_bottom_sheet_lib.util.FilePathResolver;
import ru.belmevio.view.picker_bottom_sheet_lib.adapter.images.ImageItem;
import ru.belmevio.view.picker_bottom_sheet_lib.adapter.images.ImagesRecyclerAdapter;

public class PickImagesFragment extends BaseFragment {

    /**
     * Request codes that tell onActivityResult which external activity has returned.
     */
    private static final int REQUEST_CAMERA_START_CAPTURE = 292;
    private static final int REQUEST_GALLERY_START_CAPTURE = 293;
    /**
     * Bundle key under which cameraUri is saved in onSaveInstanceState and restored in onCreate.
     */
    private static final String STATE_CAMERA_URI = "camera_uri";

    @BindView(R.id.rv_images)
    RecyclerView rvImages;

    /**
     * Created only in onAttach, and only while still null, so the same adapter and its selection
     * survive a rebuilt view; initViews attaches it and onDestroyView detaches it.
     */
    ImagesRecyclerAdapter adapter;

    private SelectionListener listener;
    /**
     * File URI of the photo the camera writes to; it is kept in file form so getPath gives a
     * filesystem path for the media scan or for deleting the file.
     */
    private Uri cameraUri;

    /**
     * Ordered list of the selected images, compared with Uri.equals, so the same picture under a
     * content URI and under a file URI counts as two entries.
     */
    private ArrayList<Uri> selectedUris = new ArrayList<>();

    /**
     * Returns this for chaining; a null listener is allowed, because toggleSelection checks for
     * it.
     */
    public PickImagesFragment setStateListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pick_images;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The column count comes from a resource, so the grid width can vary by configuration; the
        // span lookup below reuses it.
        final int columns = ValueConverter.getIntResourceValue(getContext(), R.dimen.local_images_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);

        // Asks the adapter for each item's view type, so the adapter must already exist when
        // layout runs; onAttach creates it before the view is built.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header items span the whole row
                if (adapter.getItemViewType(position) == ImageItem.TYPE_HEADER) {
                    // With 3 columns, a header takes all 3 cells of its row and each image takes
                    // 1.
                    return columns;
                }

                return 1;
            }
        });

        rvImages.setLayoutManager(layoutManager);
        // 3dp of spacing converted to pixels for the grid decoration.
        int spacing = AndroidUtils.dipToPixels(getContext(), 3);
        rvImages.addItemDecoration(new GridSpacingItemDecoration(columns, spacing, true));
        rvImages.setAdapter(adapter);
    }

    @Override
    protected boolean loadData() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are dropped, including ones the superclass would handle;
        // a cancelled camera capture only removes the empty file created for it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_START_CAPTURE: {
                    // cameraUri was set in launchCamera, or restored in onCreate if the fragment
                    // was recreated while the camera was open.
                    scanMediaFile(cameraUri);
                    break;
                }
                case REQUEST_GALLERY_START_CAPTURE: {
                    handlePickedIntent(data);
                    break;
                }
                default: {
                    // Request codes that belong to neither picker are passed to the superclass.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
        } else if (requestCode == REQUEST_CAMERA_START_CAPTURE && cameraUri != null) {
            // Removes the empty file createImageFile made for the capture; a failed delete is
            // ignored.
            new File(cameraUri.getPath()).delete();
        }
    }

    /**
     * Handle URI of the selected photo from the gallery.
     */
    private void handlePickedIntent(Intent data) {
        if (data != null) {
            // Turns the content URI returned by the picker into a filesystem path, so gallery and
            // camera picks both end up as file URIs.
            String path = FilePathResolver.getPath(getActivity(), data.getData());
            Uri uri;

            try {
                // If a File cannot be built from the resolved path, the path string itself is
                // parsed as a URI. Without a path the photo could not be uploaded either, so the
                // pick fails with a toast.
                uri = Uri.fromFile(new File(path));
            } catch (Exception e) {
                if (path == null) {
                    Toast.makeText(getContext(), R.string.error_file_pick, Toast.LENGTH_LONG).show();
                    return;
                }
                uri = Uri.parse(path);
            }

            // Picking a photo that is already selected deselects it.
            toggleSelection(uri);
        }
    }

    /**
     * Scans the given file with MediaScannerConnection, then reloads the images and toggles its selection.
     */
    private void scanMediaFile(final Uri imageUri) {
        // Adds the new JPEG to the media store so that adapter.loadImages can find it.
        MediaScannerConnection.scanFile(getContext(), new String[]{
                imageUri.getPath()
        }, new String[]{
                "image/jpeg"
        }, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {

            }

            @Override
            public void onScanCompleted(String path, final Uri uri) {
                // The scan callback may arrive after the fragment has lost its activity; in that
                // case the result is dropped and the grid is not reloaded.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadImages(activity);
                        // Toggles the file URI passed in rather than the media-store URI from the
                        // scan, so the entry has the same form as other file-based picks.
                        toggleSelection(imageUri);
                    }
                });
            }
        });
    }

    /**
     * Returns false when no app handles the capture intent or the target file cannot be created;
     * the header listener then shows a toast.
     */
    private boolean launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = createImageFile();

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Stored before the launch, because the result handler and the cancel path both
                // read it.
                cameraUri = Uri.fromFile(photoFile);
                // The camera app gets a content URI through FileProvider; the authority, package
                // name plus ".provider", must match the FileProvider the app declares.
                Uri photoUri = FileProvider.getUriForFile(
                        getContext(),
                        getContext().getApplicationContext().getPackageName() + ".provider", photoFile);
                // Grants read and write on photoUri to every activity that can handle the intent,
                // because the user's choice of camera app is not known in advance.
                List<ResolveInfo> resInfoList =
                        getContext().getPackageManager()
                                .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, photoUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // With EXTRA_OUTPUT the camera writes the full image to photoUri, which is why the
                // camera result branch ignores the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA_START_CAPTURE);

                return true;
            }
        }

        return false;
    }

    /**
     * Returns false when no app can handle ACTION_PICK on external images, and the caller shows a
     * toast.
     */
    private boolean launchGallery() {
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (pickPhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(pickPhotoIntent, REQUEST_GALLERY_START_CAPTURE);
            return true;
        }

        return false;
    }

    /**
     * Creates an empty timestamped JPEG file in the public pictures directory.
     */
    private File createImageFile() {
        // Create a timestamped name for the jpeg file.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        // createTempFile adds a generated number between this prefix and ".jpg", so two captures
        // within the same second still get different names.
        String imageFileName = "JPEG_" + timeStamp + "_";

        // Public pictures directory on the device.
        File albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!albumDir.exists()) {
            // The mkdirs result is ignored; if the folder is still missing, createTempFile throws
            // and the method returns null.
            albumDir.mkdirs();
        }

        try {
            return File.createTempFile(imageFileName, ".jpg", albumDir);
        } catch (IOException e) {
            e.printStackTrace();
            // A null result makes launchCamera return false without starting the camera.
            return null;
        }
    }

    /**
     * Shows or hide images selection depending on the images containing in the collection.
     * Hides if contains, shows otherwise.
     */
    private void toggleSelection(Uri imageUri) {
        // The adapter gets the whole updated list plus the changed URI, and the listener is told
        // only after that.
        if (selectedUris.contains(imageUri)) {
            selectedUris.remove(imageUri);
            adapter.updateSelection(selectedUris, imageUri);
            if (listener != null) {
                listener.onImageDeselected(imageUri);
            }
        } else {
            selectedUris.add(imageUri);
            adapter.updateSelection(selectedUris, imageUri);
            if (listener != null) {
                listener.onImageSelected(imageUri);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo target when the fragment is recreated while the camera activity is in
        // front.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Skipped on a later attach, so the existing adapter and its selection state are kept.
        if (adapter == null) {
            adapter = new ImagesRecyclerAdapter(getActivity())
                    .setHeaderListener(new ImagesRecyclerAdapter.HeaderClickListener() {
                        @Override
                        public void onCameraClick() {
                            if (!launchCamera()) {
                                Toast.makeText(getContext(), R.string.camera_external_activity_start_error, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onGalleryClick() {
                            if (!launchGallery()) {
                                Toast.makeText(getContext(), R.string.gallery_external_activity_start_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setImageListener(new ImagesRecyclerAdapter.ImageSelectListener() {
                        @Override
                        public void onImageSelected(Uri uri) {
                            // Taps on grid images go through the same toggle as camera and gallery
                            // results.
                            toggleSelection(uri);
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the long-lived adapter before the view goes away, so it holds no reference to
        // the old RecyclerView.
        rvImages.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Called once for each toggle, in the order of the changes.
     */
    public interface SelectionListener {
        void onImageSelected(Uri uri);
        void onImageDeselected(Uri uri);
    }
}
