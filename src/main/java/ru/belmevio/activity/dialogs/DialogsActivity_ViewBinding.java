/*
 * Looks up the toolbar and vg_back views for DialogsActivity and clears them again. A missing or
 * wrongly typed view makes the constructor fail with the quoted field name. unbind may run only
 * once.
 */
package ru.belmevio.activity.dialogs;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class DialogsActivity_ViewBinding
    implements Unbinder
{
    /**
     * Null after unbind, and that null is how a second call is caught.
     */
    private DialogsActivity target;

    public DialogsActivity_ViewBinding(DialogsActivity target, View source)
    {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.vgBack = Utils.findRequiredViewAsType(source, R.id.vg_back, "field 'vgBack'", ViewGroup.class);

    }

    @Override
    public void unbind()
    {
        DialogsActivity target = this.target;
        // Repeated unbind throws rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.vgBack = null;

    }
}
