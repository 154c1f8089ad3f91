/*
 * ButterKnife Unbinder for VkGeoBottomDialog. It assigns both text views from the content view and
 * sets them to null on unbind.
 */
package ru.belmevio.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class VkGeoBottomDialog_ViewBinding implements Unbinder {

    private VkGeoBottomDialog target;

    public VkGeoBottomDialog_ViewBinding(VkGeoBottomDialog target, View source) {
        this.target = target;

        // Throws if either id is missing or its view is not a TextView.
        target.tvOpenMap = Utils.findRequiredViewAsType(source, R.id.tv_open_map, "field 'tvOpenMap'", TextView.class);
        target.tvOpenPanorama = Utils.findRequiredViewAsType(source, R.id.tv_open_panorama, "field 'tvOpenPanorama'", TextView.class);
    }

    @Override
    public void unbind() {
        VkGeoBottomDialog target = this.target;
        // A repeated unbind throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOpenMap = null;
        target.tvOpenPanorama = null;
    }
}
