/*
 * Bottom sheet offering four document actions: download, save, copy link and open with.
 * createContentView binds the four rows and gives each one a click handler that calls the matching
 * DocActionCallback method, when a callback is set, and then dismisses. The callback is set
 * fluently before showing and dropped in onDestroyView.
 */
package ru.belmevio.dialog;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.fragment.BaseBottomSheetFragment;

public class VkDocBottomDialog extends BaseBottomSheetFragment {

    @BindView(R.id.vg_download)
    ViewGroup vgDownload;
    @BindView(R.id.vg_save)
    ViewGroup vgSave;
    @BindView(R.id.vg_copy_link)
    ViewGroup vgCopyLink;
    @BindView(R.id.vg_open_with)
    ViewGroup vgOpenWith;
    /**
     * Optional; a tap with no callback still closes the sheet.
     */
    private DocActionCallback callback;

    public static VkDocBottomDialog newInstance() {
        return create(VkDocBottomDialog.class, R.layout.layout_dialog_vk_doc);
    }

    public VkDocBottomDialog setCallback(DocActionCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected int getDialogWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);
    }

    @Override
    protected int getDialogHeight() {
        // Fixed height; getPeekHeight uses the same dimension.
        return getContext().getResources().getDimensionPixelSize(R.dimen.dialog_vk_doc_height);
    }

    @Override
    protected View createContentView(int layoutId) {
        View view = View.inflate(getContext(), layoutId, null);
        // Binding must come before the listeners, which use the bound rows.
        bindViews(this, view);

        vgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDownload();
                }
                // Dismissed only after the callback returns, so the callback runs before the sheet
                // starts closing.
                dismiss();
            }
        });

        vgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSave();
                }
                dismiss();
            }
        });

        vgCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCopyLink();
                }
                dismiss();
            }
        });

        vgOpenWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOpenWith();
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    protected int getPeekHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.dialog_vk_doc_height);
    }

    @Override
    public void onDestroyView() {
        // Drops the reference, so the sheet no longer holds the caller's callback once its view is
        // destroyed.
        callback = null;
        unbindViews();
        super.onDestroyView();
    }

    public interface DocActionCallback {
        void onDownload();

        void onSave();

        void onCopyLink();

        void onOpenWith();
    }

}
