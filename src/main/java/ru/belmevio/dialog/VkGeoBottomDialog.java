/*
 * Bottom sheet with two map actions, open map and open panorama, each of which calls the optional
 * GeoActionCallback and then dismisses. Views are bound in createContentView before the listeners
 * are attached, and onDestroyView drops both the callback and the bindings.
 */
package ru.belmevio.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.fragment.BaseBottomSheetFragment;

public class VkGeoBottomDialog extends BaseBottomSheetFragment {

    @BindView(R.id.tv_open_map)
    TextView tvOpenMap;
    @BindView(R.id.tv_open_panorama)
    TextView tvOpenPanorama;
    /**
     * May stay null, in which case taps only dismiss.
     */
    private GeoActionCallback callback;

    public static VkGeoBottomDialog newInstance() {
        return create(VkGeoBottomDialog.class, R.layout.layout_dialog_vk_geo);
    }

    public VkGeoBottomDialog setCallback(GeoActionCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected int getDialogWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);
    }

    @Override
    protected int getDialogHeight() {
        // Fixed height, shared with getPeekHeight.
        return getContext().getResources().getDimensionPixelSize(R.dimen.dialog_vk_geo_height);
    }

    @Override
    protected View createContentView(int layoutId) {
        View view = View.inflate(getContext(), layoutId, null);
        // Must precede the listener setup, which dereferences both bound views.
        bindViews(this, view);

        tvOpenMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOpenMap();
                }
                // Dismiss follows the callback, so the callback runs before the sheet begins to
                // close.
                dismiss();
            }
        });

        tvOpenPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOpenPanorama();
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    protected int getPeekHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.dialog_vk_geo_height);
    }

    @Override
    public void onDestroyView() {
        // Cleared before unbinding, so the sheet no longer references the callback once its view
        // is destroyed.
        callback = null;
        unbindViews();
        super.onDestroyView();
    }

    public interface GeoActionCallback {
        void onOpenMap();

        void onOpenPanorama();
    }

}
