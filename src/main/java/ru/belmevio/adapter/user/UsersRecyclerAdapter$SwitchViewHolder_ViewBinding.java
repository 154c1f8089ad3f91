/*
 * Stores the row's online-only switch in the holder, and findRequiredViewAsType fails if the view
 * is missing or is not a SwitchCompat. unbind nulls the field once and throws on any later call,
 * since target has been cleared.
 */
package ru.belmevio.adapter.user;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class UsersRecyclerAdapter$SwitchViewHolder_ViewBinding implements Unbinder {
    private UsersRecyclerAdapter.SwitchViewHolder target;

    public UsersRecyclerAdapter$SwitchViewHolder_ViewBinding(UsersRecyclerAdapter.SwitchViewHolder target, View source) {
        this.target = target;

        target.sSwitch = Utils.findRequiredViewAsType(source, R.id.s_switch, "field 'sSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        UsersRecyclerAdapter.SwitchViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sSwitch = null;
    }
}
