/*
 * ButterKnife Unbinder for VkDocBottomDialog. It assigns the four action rows from the content
 * view on construction and clears them on unbind.
 */
package ru.belmevio.dialog;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class VkDocBottomDialog_ViewBinding implements Unbinder {

    private VkDocBottomDialog target;

    public VkDocBottomDialog_ViewBinding(VkDocBottomDialog target, View source) {
        this.target = target;

        // Throws if a row id is absent or its view is not a ViewGroup, so the layout must contain
        // all four rows.
        target.vgDownload = Utils.findRequiredViewAsType(source, R.id.vg_download, "field 'vgDownload'", ViewGroup.class);
        target.vgSave = Utils.findRequiredViewAsType(source, R.id.vg_save, "field 'vgSave'", ViewGroup.class);
        target.vgCopyLink = Utils.findRequiredViewAsType(source, R.id.vg_copy_link, "field 'vgCopyLink'", ViewGroup.class);
        target.vgOpenWith = Utils.findRequiredViewAsType(source, R.id.vg_open_with, "field 'vgOpenWith'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        VkDocBottomDialog target = this.target;
        // Only one unbind per binding is allowed; a repeat throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vgDownload = null;
        target.vgSave = null;
        target.vgCopyLink = null;
        target.vgOpenWith = null;
    }
}
