/*
 * ButterKnife Unbinder for AttachmentsPickerDialog. The constructor fills the four @BindView
 * fields by looking up their ids in the inflated view, and unbind sets them back to null. Each
 * instance binds once and can be unbound only once.
 */
package ru.belmevio.dialog;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.attachment_pick.PickerActionButton;

public class AttachmentsPickerDialog_ViewBinding implements Unbinder {

    private AttachmentsPickerDialog target;

    public AttachmentsPickerDialog_ViewBinding(AttachmentsPickerDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent from the layout or its view has the
        // wrong type, so layout changes show up at bind time.
        target.vgContainer = Utils.findRequiredViewAsType(source, R.id.vg_container, "field 'vgContainer'", ViewGroup.class);
        target.tlTabs = Utils.findRequiredViewAsType(source, R.id.tl_tabs, "field 'tlTabs'", TabLayout.class);
        target.vpPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'vpPager'", ViewPager.class);
        target.btnPick = Utils.findRequiredViewAsType(source, R.id.btn_pick, "field 'btnPick'", PickerActionButton.class);
    }

    @Override
    public void unbind() {
        AttachmentsPickerDialog target = this.target;
        // A second unbind fails fast instead of quietly nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vgContainer = null;
        target.tlTabs = null;
        target.vpPager = null;
        target.btnPick = null;
    }
}
