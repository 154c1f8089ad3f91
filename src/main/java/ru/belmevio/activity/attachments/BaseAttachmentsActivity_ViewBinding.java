/*
 * Binds and releases the four views that BaseAttachmentsActivity works with. The constructor looks
 * each view up by id in source and casts it to the field type, failing with the quoted field name
 * when a view is absent or of another type. unbind clears the same four fields and drops the
 * target. Binding has to happen before setupViews reads these fields.
 */
package ru.belmevio.activity.attachments;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;
import ru.belmevio.view.ExtendedViewPager;

public class BaseAttachmentsActivity_ViewBinding
    implements Unbinder
{
    /**
     * Activity being filled; set to null by unbind, which is how a repeated unbind is detected.
     */
    private BaseAttachmentsActivity target;

    public BaseAttachmentsActivity_ViewBinding(BaseAttachmentsActivity target, View source)
    {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);

        target.tlTabs = Utils.findRequiredViewAsType(source, R.id.tl_tabs, "field 'tlTabs'", TabLayout.class);
        target.vpPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'vpPager'", ExtendedViewPager.class);

    }

    @Override
    public void unbind()
    {
        BaseAttachmentsActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.vgBack = null;

        target.tlTabs = null;
        target.vpPager = null;

    }
}
