/*
 * Connects AttachmentWallView's tvDescription field to the tv_description view found in the given
 * source view, and releases it on unbind.
 */
package ru.belmevio.view.attachment.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentWallView_ViewBinding implements Unbinder {
    private AttachmentWallView target;

    public AttachmentWallView_ViewBinding(AttachmentWallView target, View source) {
        this.target = target;

        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        AttachmentWallView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null first makes any later unbind call throw instead of clearing
        // twice.
        this.target = null;

        target.tvDescription = null;
    }
}
