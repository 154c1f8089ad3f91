/*
 * Connects each @BindView field of GroupProfileFragment to its view in the inflated layout by id
 * and type, and sets those fields back to null on unbind.
 */
package ru.belmevio.fragment.profile;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.settings.SettingsView;

public class GroupProfileFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which nulls it to mark the binding as cleared.
     */
    private GroupProfileFragment target;

    public GroupProfileFragment_ViewBinding(GroupProfileFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is missing or the view
        // has another type. The "field '…'" text names the field in that message.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.toolbarCollapsing = Utils.findRequiredViewAsType(source, R.id.toolbar_collapsing, "field 'toolbarCollapsing'", CollapsingToolbarLayout.class);
        target.tvCollapsingDescription = Utils.findRequiredViewAsType(source, R.id.tv_collapsing_description, "field 'tvCollapsingDescription'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.vgNotifications = Utils.findRequiredViewAsType(source, R.id.vg_notifications, "field 'vgNotifications'", SettingsView.class);
        target.vgSpyMode = Utils.findRequiredViewAsType(source, R.id.vg_spy_mode, "field 'vgSpyMode'", SettingsView.class);
        target.vgAttachments = Utils.findRequiredViewAsType(source, R.id.vg_attachments, "field 'vgAttachments'", SettingsView.class);
    }

    @Override
    public void unbind() {
        GroupProfileFragment target = this.target;
        // A second unbind fails here, because the first call nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these fields are null, the fragment's settings-load callbacks skip the switches
        // through their null checks.
        target.ivImage = null;
        target.toolbarCollapsing = null;
        target.tvCollapsingDescription = null;
        target.toolbar = null;
        target.vgBack = null;
        target.fab = null;
        target.vgNotifications = null;
        target.vgSpyMode = null;
        target.vgAttachments = null;
    }
}
