/*
 * Shared base for attachment list screens. In onAttach it reads the attachment type and owner id
 * from the fragment arguments and builds the subclass adapter. It then wires a RecyclerView,
 * pull-to-refresh and an empty-state label around that adapter. Subclasses supply the adapter, the
 * layout manager and loadAttachments, where a null start means a full reload. The adapter outlives
 * the view: onAttach creates it only when absent, initViews attaches it to the new RecyclerView,
 * and onDestroyView detaches it, so loaded items survive view recreation.
 */
package ru.belmevio.fragment.attachments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.activity.attachments.BaseAttachmentsActivity;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.attachment.AttachmentsRecyclerAdapter;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.ThemeUtils;

/**
 * Базовый класс для фрагментов с вложениями
 */
public abstract class BaseAttachmentsFragment extends BaseFragment {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_attachments)
    RecyclerView rvAttachments;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Read from the arguments in onAttach; -1 marks it as missing and is rejected with an
     * exception.
     */
    protected int type;
    //Идентификатор владельца, для которого загружаются вложения
    protected int ownerId;

    AttachmentsRecyclerAdapter adapter;

    /**
     * Must return an AttachmentsRecyclerAdapter, because onAttach casts the result to that type.
     */
    protected abstract RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter();
    protected abstract RecyclerView.LayoutManager createLayoutManager();
    protected abstract void loadAttachments(Integer start);

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rvAttachments.setLayoutManager(createLayoutManager());
        rvAttachments.setAdapter(adapter);
        // Syncs the label with any items the retained adapter may already hold when the view is
        // rebuilt.
        tvEmpty.setVisibility(adapter.getItemCount() == 0? View.VISIBLE : View.GONE);

        srlRefresh.setColorSchemeColors(ThemeUtils.resolveColorAttr(R.attr.colorPrimary, getContext()));
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores the swipe while a load is running, so a second request never overlaps
                // the first.
                if (getLoadState() == LoadState.DEFAULT)
                    loadAttachments(null);
            }
        });
    }

    @Override
    protected boolean loadData() {
        loadAttachments(null);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        type = args.getInt(BaseAttachmentsActivity.typeKey, -1);
        if (type == -1)
            throw new IllegalArgumentException("Missing or invalid arguments");
        ownerId = args.getInt(BaseAttachmentsActivity.peerIdKey, -1);
        if (ownerId == -1)
            throw new IllegalArgumentException("Missing or invalid arguments");

        // The adapter is created once per fragment instance, so attaching again keeps the existing
        // items and empty-state listener.
        if (adapter == null) {
            adapter = (AttachmentsRecyclerAdapter) createAdapter();
            adapter.setEmptyStateListener(new EmptyAwareAdapter.EmptyStateListener() {
                @Override
                public void onEmptyStateChanged(boolean emptyState) {
                    tvEmpty.setVisibility(emptyState? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        rvAttachments.setAdapter(null);
        super.onDestroyView();
    }
}
