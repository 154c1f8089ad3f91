/*
 * Lists VK attachments as rows. Each row is a container that holds a view built by
 * AttachmentViewFactory. addAttachments appends items and reports where they begin, and
 * getAttachment and getAttachments read attachments back from rows of view type 1. A tap or long
 * tap on a row is passed to the optional listener as that row's current adapter position.
 */
package ru.belmevio.adapter.attachment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKAttachments;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.view.attachment.AttachmentActionListener;
import ru.belmevio.view.attachment.history.AttachmentViewFactory;

public class AttachmentsRecyclerAdapter extends EmptyAwareAdapter<AttachmentItem> {

    private OnAttachmentClickListener listener;


    /**
     * Receives adapter positions, not attachments; getAttachment turns a position back into its
     * attachment.
     */
    public interface OnAttachmentClickListener {
        void onItemClick(int position);

        void onItemRemove(int position);
    }

    /**
     * Appends after the existing rows and returns the index of the first new row. With two rows
     * present and three attachments added, it signals an insert of 3 rows at 2 and returns 2. Null
     * input throws IllegalArgumentException.
     */
    public int addAttachments(VKAttachments inputItems) {

        if (null != inputItems) {
            int size = items.size();
            List<AttachmentItem> attachmentItems = new ArrayList<>();
            for (int i = 0; i < inputItems.size(); i++) {
                attachmentItems.add(AttachmentItem.fromAttachment(inputItems.get(i)));
            }
            items.addAll(attachmentItems);
            notifyItemRangeInserted(size, attachmentItems.size());
            return size;
        } else {
            throw new IllegalArgumentException("Input items cannot be null");
        }
    }

    /**
     * Returns null for a row whose view type is not 1.
     */
    public VKAttachments.VKApiAttachment getAttachment(int position) {
        if (items.get(position).getViewType() == 1)
            return items.get(position).getAttachment();
        return null;
    }

    public AttachmentsRecyclerAdapter setListener(OnAttachmentClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds a new VKAttachments from the type-1 rows in list order. Adding to or removing from
     * the result leaves the adapter's rows unchanged.
     */
    public VKAttachments getAttachments() {
        VKAttachments attachments = new VKAttachments();
        for (AttachmentItem attachmentItem : items) {
            if (attachmentItem.getViewType() == 1) {
                attachments.add(attachmentItem.getAttachment());
            }
        }
        return attachments;
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container) public ViewGroup container;

        AttachmentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final AttachmentItem item = items.get(position);
        // The holder is captured so that each click reports the holder's adapter position at tap
        // time. That position stays correct after rows above it are inserted or removed.
        final RecyclerView.ViewHolder thisHolder = holder;
        if (item.getViewType() == 1) {
            VKAttachments.VKApiAttachment attachment = item.getAttachment();
            AttachmentViewHolder attachmentViewHolder = (AttachmentViewHolder) holder;
            // Only click and long click are forwarded; the other callbacks are left empty.
            View view = AttachmentViewFactory.createView(context, attachment, new AttachmentActionListener() {

                @Override
                public void onAttachmentsSelected(int count, List<VKAttachments.VKApiAttachment> selected) {

                }

                @Override
                public void onAttachmentRemoved(int count) {

                }

                @Override
                public void onAttachmentClick(VKAttachments.VKApiAttachment attachment) {
                    if (listener != null) listener.onItemClick(thisHolder.getAdapterPosition());
                }

                @Override
                public void onAttachmentLongClick(VKAttachments.VKApiAttachment attachment) {
                    if (listener != null) listener.onItemRemove(thisHolder.getAdapterPosition());
                }

                @Override
                public void onUserClick(VKApiUser user) {

                }

                @Override
                public void onCommunityClick(VKApiCommunity community) {

                }


            });
            // Old content is cleared first because a recycled holder still holds the previous
            // row's view. If the factory returns null, the container is left as it was.
            if (view != null) {
                attachmentViewHolder.container.removeAllViews();
                attachmentViewHolder.container.addView(view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                View horizontalView = inflater.inflate(R.layout.recycler_attachment, parent, false);
                return new AttachmentViewHolder(horizontalView);
        }
        return null;
    }

}
