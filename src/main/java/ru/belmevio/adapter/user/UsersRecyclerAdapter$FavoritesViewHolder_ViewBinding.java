/*
 * Looks up the favourites row's nested horizontal list by id and stores it in the holder, so
 * onCreateViewHolder can set its layout manager right after construction. unbind nulls the field,
 * and calling unbind twice throws because target is already cleared.
 */
package ru.belmevio.adapter.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class UsersRecyclerAdapter$FavoritesViewHolder_ViewBinding implements Unbinder {
    private UsersRecyclerAdapter.FavoritesViewHolder target;

    public UsersRecyclerAdapter$FavoritesViewHolder_ViewBinding(UsersRecyclerAdapter.FavoritesViewHolder target, View source) {
        this.target = target;

        target.rvUsers = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'rvUsers'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UsersRecyclerAdapter.FavoritesViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvUsers = null;
    }
}
