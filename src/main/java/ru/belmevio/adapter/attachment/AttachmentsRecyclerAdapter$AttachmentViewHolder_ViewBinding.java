/*
 * Binds the container view of an attachment row holder by id, and clears it on unbind.
 */
package ru.belmevio.adapter.attachment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class AttachmentsRecyclerAdapter$AttachmentViewHolder_ViewBinding implements Unbinder {
    private AttachmentsRecyclerAdapter.AttachmentViewHolder holder;

    public AttachmentsRecyclerAdapter$AttachmentViewHolder_ViewBinding(AttachmentsRecyclerAdapter.AttachmentViewHolder holder, View source) {
        this.holder = holder;
        // Throws if the layout has no view with this id or that view is not a ViewGroup.
        holder.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        AttachmentsRecyclerAdapter.AttachmentViewHolder holder = this.holder;
        // Unbinding twice throws, because the first call clears the holder reference.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.container = null;
    }
}
