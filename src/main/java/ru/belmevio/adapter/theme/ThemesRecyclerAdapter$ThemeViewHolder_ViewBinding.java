/*
 * Binds the theme row's picture, title and installed mark to the holder's fields by view id.
 * ButterKnife's findRequiredViewAsType throws if a view is absent or has another type. unbind
 * releases the holder and nulls those fields, and a second unbind throws because target is already
 * cleared.
 */
package ru.belmevio.adapter.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class ThemesRecyclerAdapter$ThemeViewHolder_ViewBinding implements Unbinder {
    private ThemesRecyclerAdapter.ThemeViewHolder target;

    public ThemesRecyclerAdapter$ThemeViewHolder_ViewBinding(ThemesRecyclerAdapter.ThemeViewHolder target, View source) {
        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    }

    @Override
    public void unbind() {
        ThemesRecyclerAdapter.ThemeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.tvTitle = null;
        target.ivSelected = null;
    }
}
