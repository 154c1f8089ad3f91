/*
 * Fills the divider holder's title text view from the row view by id and nulls it again on unbind.
 * ButterKnife's findRequiredViewAsType throws when the view is missing or is not a TextView, and a
 * second unbind throws because target is already cleared.
 */
package ru.belmevio.adapter.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class UsersRecyclerAdapter$DividerViewHolder_ViewBinding implements Unbinder {
    private UsersRecyclerAdapter.DividerViewHolder target;

    public UsersRecyclerAdapter$DividerViewHolder_ViewBinding(UsersRecyclerAdapter.DividerViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        UsersRecyclerAdapter.DividerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
