/*
 * Lets the user preview a screen background, picked either from a horizontal list or from a
 * gallery image, and then save it. The adapter is built once in onAttach. Its click listener
 * previews a choice through applyBackground, and loadData fills it from BackgroundManager.
 * applyBackground only changes the preview views and the background field. Nothing is stored until
 * applyCurrentBackground runs, from the apply button or from onRewardGranted: built-in types are
 * saved at once, while a file background is first copied at a smaller size off the main thread and
 * saved only if that copy succeeds.
 */
package ru.belmevio.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ru.belmevio.R;
import ru.belmevio.adapter.background.BackgroundsRecyclerAdapter;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.dependencies.snap.SwipeToDismissHelper;
import ru.belmevio.dialog.LoadingDialog;
import ru.belmevio.model.holders.BackgroundHolder;
import ru.belmevio.stuff.Background;
import ru.belmevio.stuff.BackgroundManager;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.utils.ImageFiles;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.ValueConverter;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.utils.rx.SingleCallback;
import ru.belmevio.utils.rx.bus.EventBusHolder;
import ru.belmevio.view.picker_bottom_sheet_lib.util.FilePathResolver;

public class BackgroundsFragment extends PurchaseAdsFragment {

    /**
     * Request code that links the gallery pick started in loadRewardedAd to the branch in
     * onActivityResult that handles it.
     */
    private static final int REQUEST_IMAGE_PICK = 293;

    @BindView(R.id.vg_background)
    ViewGroup vgBackground;

    @BindView(R.id.iv_foreground)
    SimpleDraweeView ivForeground;

    @BindView(R.id.rv_backgrounds)
    RecyclerView rvBackgrounds;

    @BindView(R.id.vg_back)
    ViewGroup vgBack;

    @BindView(R.id.vg_apply)
    ViewGroup vgApply;

    /**
     * Package-private and created in onAttach, so it exists before initViews and loadData use it;
     * the null check there keeps one adapter when the view is recreated.
     */
    BackgroundsRecyclerAdapter adapter;

    /**
     * Background shown in the preview and saved by applyCurrentBackground; initViews fills it with
     * the saved background so the apply button always has a value.
     */
    private Background background;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_backgrounds;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        rvBackgrounds.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvBackgrounds.setAdapter(adapter);
        new SwipeToDismissHelper(Gravity.START).attachToRecyclerView(rvBackgrounds);
        vgBack.setOnClickListener(v -> finish());
        vgApply.setOnClickListener(v -> applyCurrentBackground());
        // Starts from the stored background so the preview matches what is already applied; a
        // drawing failure is logged rather than thrown, so the screen still opens.
        background = BackgroundManager.getInstance(getContext()).getBackground();
        try {
            applyBackground(background);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected void onRewardGranted(int rewardValue) {
        // A granted reward takes the same path as the apply button and saves whatever is currently
        // previewed.
        applyCurrentBackground();
    }

    @Override
    protected boolean loadData() {
        adapter.setBackgrounds(BackgroundManager.getInstance(getContext()).getBackgrounds());
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_PICK:
                    handlePickedImage(data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Opens the system picker for external images and returns true; when no activity can handle
     * ACTION_PICK it starts nothing and returns false.
     */
    private boolean loadRewardedAd() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMAGE_PICK);
            return true;
        } else return false;
    }

    @SuppressWarnings("ConstantConditions")
    private void handlePickedImage(Intent data) {
        // A result with no intent is skipped.
        if (data != null) {
            Uri imageUri = data.getData();
            // The content Uri is turned into a file path for createFromPath; if building the
            // background throws, the exception is logged and the previous preview stays.
            String filePath = FilePathResolver.getPath(getActivity(), imageUri);
            try {
                Background background = Background.createFromPath(filePath);
                applyBackground(background);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void applyBackground(Background background) {
        // Assigned before drawing, so the field already holds the new value even if a step below
        // throws.
        this.background = background;
        switch (background.getType()) {
            case Background.TYPE_DEFAULT: { // solid color depending on the app theme
                int resId;
                // Only the DARK theme selects the dark drawable; every other theme falls to the
                // default branch.
                switch (AppPreferences.getTheme(getContext())) {
                    case DARK:
                        resId = R.drawable.background_solid_common_dark;
                        break;
                    default:
                        resId = R.drawable.background_solid_common_vk;
                        break;
                }
                // The foreground image and its background are reset so that only the container's
                // drawable shows.
                ivForeground.setImageResource(-1);
                ivForeground.setBackground(null);
                vgBackground.setBackgroundResource(resId);
                break;
            }
            case Background.TYPE_FROM_RESOURCES: // plain drawable resource
                ivForeground.setImageResource(-1);
                ivForeground.setBackground(null);
                vgBackground.setBackgroundResource(background.getResId());
                break;
            case Background.TYPE_GRADIENT: { // tiled bitmap over a drawable resource
                // getVariant is decoded as a drawable resource into a bitmap; REPEAT on both axes
                // tiles it across the foreground view, on top of the getResId drawable set on the
                // container.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), background.getVariant());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                        bitmap);
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                ivForeground.setImageResource(-1);
                ivForeground.setBackground(bitmapDrawable);
                vgBackground.setBackgroundResource(background.getResId());
                break;
            }
            case Background.TYPE_FILE: { // user image from a file path
                Uri imageUri = ValueConverter.toUri(background.getPath());
                // If the path cannot become a Uri, no view changes, yet this.background already
                // points to the file background.
                if (imageUri != null) {
                    // The container and foreground backgrounds are cleared so that only the loaded
                    // picture is visible.
                    FrescoUtils.loadUriResized(ivForeground, imageUri, false, false);
                    ivForeground.setBackground(null);
                    vgBackground.setBackground(null);
                }
            }
            break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void applyCurrentBackground() {
        // The three built-in types share one path: save, post a BackgroundHolder on the event bus
        // for other listeners, track, show a toast and close the screen.
        switch (background.getType()) {
            case Background.TYPE_DEFAULT:
            case Background.TYPE_FROM_RESOURCES:
            case Background.TYPE_GRADIENT:
                BackgroundManager.getInstance(getContext()).setBackground(getContext(), background);
                EventBusHolder.getInstance().post(new BackgroundHolder(background));
                Analytics.getInstance().trackEvent("background", "system", background.getName(), null);
                Toast.makeText(getContext(), R.string.background_applied, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case Background.TYPE_FILE: {
                // A file background shows a loading dialog while a smaller copy of the image is
                // written on a computation thread; the result is handled on the main thread.
                Dialog dialog = new LoadingDialog(getActivity()).show();
                addDisposable(Single
                        .create((SingleOnSubscribe<String>) emitter -> {
                            // Skips the resize work if the subscriber was disposed before the task
                            // began.
                            if (!emitter.isDisposed()) {
                                try {
                                    // Any exception from saveResizedImage goes to onError, so the
                                    // worker thread does not fail unhandled.
                                    String newPath = ImageFiles.saveResizedImage(getContext(), background.getPath());
                                    emitter.onSuccess(newPath);
                                } catch (Exception e) {
                                    emitter.onError(e);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SingleCallback<String>() {
                            @Override
                            public void onSuccess(String newPath) {
                                // The path is switched to the new copy before saving, so the
                                // stored background refers to the copy and not to the picked file.
                                background.setPath(newPath);
                                BackgroundManager.getInstance(getContext()).setBackground(getContext(), background);
                                EventBusHolder.getInstance().post(new BackgroundHolder(background));
                                Analytics.getInstance().trackAction("background", "user");
                                Toast.makeText(getContext(), R.string.background_applied, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure only the dialog closes; the screen and the preview
                                // stay, so the user can press apply again.
                                Toast.makeText(getContext(), R.string.error_background_apply, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }));
            }
            break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (adapter == null) {
            // Built only once per fragment instance, with the currently stored background passed
            // to the adapter.
            adapter = new BackgroundsRecyclerAdapter(BackgroundManager.getInstance(getContext()).getBackground());
            adapter.setListener(new BackgroundsRecyclerAdapter.OnBackgroundClickListener() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onAddClick() {
                    // The add tile asks for READ_EXTERNAL_STORAGE first; the picker opens only
                    // when it is granted, and a denial shows a long toast.
                    TedPermission.with(getContext())
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    BackgroundsFragment.this.loadRewardedAd();
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                    Toast.makeText(getContext(), R.string.permission_denied_READ_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .check();

                }

                @Override
                public void onBackgroundClick(Background background) {
                    try {
                        // Tapping a tile only previews it; errors are logged and nothing is saved.
                        applyBackground(background);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter lives in a field across view recreation, so it is detached here to drop its
        // link to the RecyclerView that is being destroyed.
        rvBackgrounds.setAdapter(null);
        super.onDestroyView();
    }
}
