/*
 * Connects a DialogViewHolder to one inflated recycler_dialog row: the constructor looks up ten
 * views in source by id and assigns them to the holder's fields, and unbind sets them back to
 * null. Each binding object can be unbound only once.
 */
package ru.belmevio.adapter.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.belmevio.R;
import ru.belmevio.view.OnlineView;
import ru.belmevio.view.TintableImageView;

public class DialogsRecyclerAdapter$DialogViewHolder_ViewBinding implements Unbinder {
    private DialogsRecyclerAdapter.DialogViewHolder target;

    public DialogsRecyclerAdapter$DialogViewHolder_ViewBinding(DialogsRecyclerAdapter.DialogViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view is not of the given class, so
        // a renamed id or changed view type fails as soon as the row is bound.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.vgOnline = Utils.findRequiredViewAsType(source, R.id.vg_online, "field 'vgOnline'", OnlineView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
        target.ivSpy = Utils.findRequiredViewAsType(source, R.id.iv_spy, "field 'ivSpy'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", TintableImageView.class);
        target.tvUnread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tvUnread'", TextView.class);
        // vUnderline is kept as a plain View, so it needs no class check.
        target.vUnderline = Utils.findRequiredView(source, R.id.v_underline, "field 'vUnderline'");
    }

    @Override
    public void unbind() {
        DialogsRecyclerAdapter.DialogViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeated unbind hits the check above and
        // throws.
        this.target = null;

        target.ivImage = null;
        target.vgOnline = null;
        target.tvTitle = null;
        target.ivMute = null;
        target.ivSpy = null;
        target.tvTime = null;
        target.tvText = null;
        target.ivStatus = null;
        target.tvUnread = null;
        target.vUnderline = null;
    }
}
