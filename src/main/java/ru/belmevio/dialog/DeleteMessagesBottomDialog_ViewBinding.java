/*
 * ButterKnife Unbinder for DeleteMessagesBottomDialog. The constructor assigns the six @BindView
 * fields from the inflated content view, and unbind sets them to null, which releases the view
 * references. The instance holds the dialog only between those two calls.
 */
package ru.belmevio.dialog;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class DeleteMessagesBottomDialog_ViewBinding implements Unbinder {

    private DeleteMessagesBottomDialog target;

    public DeleteMessagesBottomDialog_ViewBinding(DeleteMessagesBottomDialog target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or its view is not the expected type, so a
        // layout that lacks the description block or the switch fails at bind time.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.vgDescription = Utils.findRequiredViewAsType(source, R.id.vg_description, "field 'vgDescription'", ViewGroup.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'tvApply'", TextView.class);
        target.sSwitch = Utils.findRequiredViewAsType(source, R.id.s_switch, "field 'sSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        DeleteMessagesBottomDialog target = this.target;
        // Unbinding twice throws rather than going unnoticed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.vgDescription = null;
        target.tvDescription = null;
        target.tvCancel = null;
        target.tvApply = null;
        target.sSwitch = null;
    }
}
