/*
 * Binds the four views of a search-result row to the holder's fields by resource id, and clears
 * those fields again on unbind. The constructor looks up each view under the given root, and a
 * missing view makes the lookup fail at once. unbind works only once: it drops the holder
 * reference first, so a second call throws.
 */
package ru.belmevio.adapter.user_search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.OnlineView;

public class SearchUsersRecyclerAdapter$SearchUserViewHolder_ViewBinding implements Unbinder {
    private SearchUsersRecyclerAdapter.SearchUserViewHolder holder;

    public SearchUsersRecyclerAdapter$SearchUserViewHolder_ViewBinding(SearchUsersRecyclerAdapter.SearchUserViewHolder target, View source) {
        this.holder = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.vgOnline = Utils.findRequiredViewAsType(source, R.id.vg_online, "field 'vgOnline'", OnlineView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.vUnderline = Utils.findRequiredView(source, R.id.v_underline, "field 'vUnderline'");
    }

    @Override
    public void unbind() {
        SearchUsersRecyclerAdapter.SearchUserViewHolder target = this.holder;
        // A null holder means unbind already ran, so a repeated call is reported instead of being
        // ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.holder = null;

        target.ivImage = null;
        target.vgOnline = null;
        target.tvName = null;
        target.vUnderline = null;
    }
}
