/*
 * Adapter for the document picker list, built on the inherited items list of DocsListItem rows. It
 * has a header row (type 1) and document rows (type 2). appendDocs adds document rows and reports
 * the insertion. addHeader appends a header without notifying. updateSelection replaces the
 * selected set and rebinds only the row of the changed document. Binding marks each row's
 * indicator by membership in that set. Clicks on the header, and on each document's attachment
 * view, are forwarded to the optional listeners.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.adapter.docs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VKAttachments;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.view.attachment.AttachmentActionListener;
import ru.belmevio.view.attachment.history.AttachmentViewFactory;
import ru.belmevio.view.attachment_pick.IndicatorView;

public class DocsRecyclerAdapter extends EmptyAwareAdapter<DocsListItem> {

    /**
     * The caller's list is stored by reference on each updateSelection. Rows read it at bind time
     * to decide whether their indicator is selected.
     */
    private List<VKApiDocument> selectedDocs = new ArrayList<>();

    private DocClickListener documentListener;
    private HeaderClickListener headerListener;

    public int appendDocs(List<VKApiDocument> docs) {
        if (docs == null) {
            throw new IllegalArgumentException("Input items cannot be null");
        }

        // Returns the adapter position of the first appended row. For example, with a header and
        // 10 documents already present, appending 5 returns 11 and reports positions 11 to 15. An
        // empty list reports a zero-size insert and returns the current size.
        int startIndex = items.size();
        List<DocsListItem> itemsList = new ArrayList<>();
        for (int i = 0; i < docs.size(); i++) {
            itemsList.add(DocsListItem.ofDocument(docs.get(i)));
        }
        items.addAll(itemsList);
        notifyItemRangeInserted(startIndex, itemsList.size());

        return startIndex;
    }

    public DocsRecyclerAdapter setHeaderListener(HeaderClickListener headerListener) {
        this.headerListener = headerListener;
        return this;
    }

    public DocsRecyclerAdapter setDocumentListener(DocClickListener documentListener) {
        this.documentListener = documentListener;
        return this;
    }

    public void updateSelection(List<VKApiDocument> newSelectedDocs, VKApiDocument changedDocument) {
        selectedDocs = newSelectedDocs;
        int targetPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            DocsListItem item = items.get(i);
            // The type check skips header rows, which have no document. Matching uses
            // VKApiDocument.equals, and only the first match is rebound.
            if (item.getViewType() == 2 && item.getDocument().equals(changedDocument)) {
                targetPosition = i;
                break;
            }
        }

        // Only the matched row is rebound. No match notifies nothing.
        if (targetPosition >= 0) {
            notifyItemChanged(targetPosition);
        }
    }

    /**
     * Counts every document row (view type 2) in items, selected or not.
     */
    public int getDocumentCount() {
        int count = 0;
        for (DocsListItem item : items) {
            if (item.getViewType() == 2) {
                count++;
            }
        }
        return count;
    }

    public void addHeader() {
        // No change notification is sent here, so an attached RecyclerView shows the header only
        // after a later notify or full rebind.
        items.add(DocsListItem.createHeader());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final DocsListItem item = items.get(position);
        switch (item.getViewType()) {
            case 1:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The listener field is read at click time, so a header listener set after binding
                // still receives clicks.
                headerViewHolder.vgFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (headerListener != null) {
                            headerListener.onHeaderClick();
                        }
                    }
                });
                break;
            case 2:
                DocViewHolder docViewHolder = (DocViewHolder) holder;
                final VKApiDocument document = item.getDocument();
                // A fresh attachment view is built on every bind. Only onAttachmentClick is acted
                // on, and it forwards the row's document rather than the attachment argument.
                View view = AttachmentViewFactory.createView(context, document, new AttachmentActionListener() {
                    @Override
                    public void onAttachmentsSelected(int attachmentType, List<VKAttachments.VKApiAttachment> attachments) {}

                    @Override
                    public void onAttachmentRemoved(int position) {}

                    @Override
                    public void onAttachmentClick(VKAttachments.VKApiAttachment attachment) {
                        if (documentListener != null) {
                            documentListener.onDocumentClick(document);
                        }
                    }

                    @Override
                    public void onAttachmentLongClick(VKAttachments.VKApiAttachment attachment) {

                    }

                    @Override
                    public void onUserClick(VKApiUser user) {}

                    @Override
                    public void onCommunityClick(VKApiCommunity community) {}
                });
                // When the factory returns a view, it replaces whatever the container held,
                // including content left by a recycled row.
                if (view != null) {
                    docViewHolder.container.removeAllViews();
                    docViewHolder.container.addView(view);
                }
                (selectedDocs.contains(document) ? docViewHolder.indicator : docViewHolder.indicator).setSelected(selectedDocs.contains(document));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder result = null;
        // Only view types 1 and 2 produce a holder. Any other type returns null.
        switch (viewType) {
            case 1:
                result = new HeaderViewHolder(inflater.inflate(R.layout.recycler_picker_doc_header, parent, false));
                break;
            case 2:
                result = new DocViewHolder(inflater.inflate(R.layout.recycler_picker_doc, parent, false));
                break;
        }
        return result;
    }

    class DocViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        FrameLayout container;

        @BindView(R.id.indicator)
        IndicatorView indicator;

        DocViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vg_file)
        ViewGroup vgFile;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface HeaderClickListener {
        void onHeaderClick();
    }

    public interface DocClickListener {
        void onDocumentClick(VKApiDocument document);
    }
}
