/*
 * Binds DividerViewHolder.tvText by looking up R.id.tv_text in the source view, failing if it is
 * missing or not a TextView. unbind clears the field and throws IllegalStateException if it is
 * called a second time.
 */
package ru.belmevio.adapter.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class DividerViewHolder_ViewBinding implements Unbinder {
    private DividerViewHolder target;

    public DividerViewHolder_ViewBinding(DividerViewHolder target, View source) {
        this.target = target;

        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    }

    @Override
    public void unbind() {
        DividerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvText = null;
    }
}
