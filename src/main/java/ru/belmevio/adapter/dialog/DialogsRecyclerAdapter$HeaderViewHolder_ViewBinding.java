/*
 * Connects a HeaderViewHolder to its row: the title and description views are looked up by id in
 * source when binding runs and cleared again by unbind.
 */
package ru.belmevio.adapter.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class DialogsRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private DialogsRecyclerAdapter.HeaderViewHolder target;

    public DialogsRecyclerAdapter$HeaderViewHolder_ViewBinding(DialogsRecyclerAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        // Both views are required; a missing id or a view of another class throws here.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        DialogsRecyclerAdapter.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvDescription = null;
    }
}
