/*
 * Connects a divider row holder in the emoji list to its title text view. The constructor looks
 * the view up under the holder's item view and stores it in the holder, and unbind clears that
 * field and refuses a second call.
 */
package ru.belmevio.adapter.stickers;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class EmojiRecyclerAdapter$DividerViewHolder_ViewBinding implements Unbinder {
    private EmojiRecyclerAdapter.DividerViewHolder target;

    public EmojiRecyclerAdapter$DividerViewHolder_ViewBinding(EmojiRecyclerAdapter.DividerViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        EmojiRecyclerAdapter.DividerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
