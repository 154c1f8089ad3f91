/*
 * Looks up the three views of BaseAttachmentsFragment in an inflated layout, stores them in its
 * fields, and clears them again on unbind.
 */
package ru.belmevio.fragment.attachments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.belmevio.R;

public class BaseAttachmentsFragment_ViewBinding implements Unbinder {
  private BaseAttachmentsFragment target;

  public BaseAttachmentsFragment_ViewBinding(BaseAttachmentsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is missing or is of another
    // type.
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rvAttachments = Utils.findRequiredViewAsType(source, R.id.rv_attachments, "field 'rvAttachments'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseAttachmentsFragment target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the fragment holds none of them after its view is gone.
    target.srlRefresh = null;
    target.rvAttachments = null;
    target.tvEmpty = null;
  }
}
