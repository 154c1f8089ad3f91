/*
 * Binds ParticipantViewHolder's four views by id on construction and clears them on unbind. Each
 * lookup uses findRequiredViewAsType, so a layout that lacks any of these ids, or holds a
 * different view class under one, fails right at construction.
 */
package ru.belmevio.adapter.participants;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.OnlineView;
import ru.belmevio.view.TintableImageView;

public class ParticipantsRecyclerAdapter$ParticipantViewHolder_ViewBinding implements Unbinder {
    private ParticipantsRecyclerAdapter.ParticipantViewHolder target;

    public ParticipantsRecyclerAdapter$ParticipantViewHolder_ViewBinding(ParticipantsRecyclerAdapter.ParticipantViewHolder target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is missing or
        // has the wrong type.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.vgOnline = Utils.findRequiredViewAsType(source, R.id.vg_online, "field 'vgOnline'", OnlineView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'ivRemove'", TintableImageView.class);
    }

    @Override
    public void unbind() {
        ParticipantsRecyclerAdapter.ParticipantViewHolder target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.vgOnline = null;
        target.tvName = null;
        target.ivRemove = null;
    }
}
