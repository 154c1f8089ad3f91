/*
 * Full-screen viewer for one animated document passed as a parcelable argument. onAttach reads the
 * document and requires it, so initViews can use it. initViews shows a preview image and a
 * progress bar while the full file loads, and clears the preview once the load succeeds. The
 * overflow menu either downloads the file into the public Downloads folder through DownloadService
 * after write permission is granted, or copies its URL to the clipboard.
 */
package ru.belmevio.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.vk.sdk.api.model.VKApiDocument;

import java.util.ArrayList;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.service.DownloadService;
import ru.belmevio.utils.image.FrescoUtils;

public class GifFragment extends BaseFragment {
    /**
     * Argument key built from the class name; the value must be the parcelable document.
     */
    public static final String ARG_DOCUMENT = GifFragment.class.getName() + "_document";

    @BindView(R.id.iv_image_background)
    SimpleDraweeView ivImageBackground;
    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;

    /**
     * Never null once onAttach returns, since a missing value throws there.
     */
    private VKApiDocument document;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gif;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ivClose.setOnClickListener(v -> getActivity().finish());
        ivMenu.setOnClickListener(this::showPopupMenu);
        // The preview is loaded first, so something is visible while the full animation downloads.
        FrescoUtils.loadUrl(ivImageBackground, VkMessageHelper.getDocumentPreviewUrl(document));
        pbProgress.setVisibility(View.VISIBLE);
        FrescoUtils.loadUrlWithListener(ivImage, document.url, new FrescoUtils.ImageLoadListener() {
            @Override
            public void onSuccess() {
                pbProgress.setVisibility(View.GONE);
                // Once the animation has loaded, the preview view is reset because it is no longer
                // needed; on failure it stays and a toast is shown.
                FrescoUtils.resetView(ivImageBackground);
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onFailure() {
                pbProgress.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.error_gif_load, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private void showPopupMenu(View v) {
        // Gravity 0 and the defaultPopupMenuStyle attribute set the popup's placement and style.
        PopupMenu popupMenu = new PopupMenu(
                getContext(), v,
                0, R.attr.defaultPopupMenuStyle, 0
        );
        popupMenu.inflate(R.menu.popup_gallery);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_download:
                        TedPermission.with(getContext())
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // The file is named from id and extension, for example id
                                        // 42 with ext gif gives 42.gif; wifi_only false lets the
                                        // download use any network.
                                        Intent intent = new Intent()
                                                .putExtra("url", document.url)
                                                .putExtra("dir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                                                .putExtra("file_name", document.id + "." + document.ext)
                                                .putExtra("wifi_only", false);

                                        // The toast points the user to the status bar, where the
                                        // download can be followed.
                                        DownloadService.startDownload(getActivity(), intent, null);

                                        Toast.makeText(getActivity(), R.string.download_check_in_status_bar, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        Toast.makeText(getActivity(), R.string.permission_denied_WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                    }
                                })
                                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .check();
                        break;
                    case R.id.action_copy_link:
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The app name is used as the clip label; the clip text is the document
                        // URL.
                        ClipData clip = ClipData.newPlainText(getActivity().getString(R.string.app_name), document.url);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getContext(), R.string.link_copied_to_buffer, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    protected boolean loadData() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments must not be null here; a null document throws, so the fragment cannot start
        // without one.
        document = getArguments().getParcelable(ARG_DOCUMENT);
        if (document == null)
            throw new IllegalArgumentException("Argument is invalid or missing");
    }
}
