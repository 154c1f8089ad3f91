/*
 * Shows photos exchanged with the owner in a grid whose column count comes from a resource,
 * loading 200 per request through VkApi. Loading follows the same pattern as the document list. It
 * shows a delayed spinner, resets to DEFAULT on success or failure, and clears the adapter only on
 * a full reload. Tapping a photo opens the gallery at that position over all loaded attachments.
 */
package ru.belmevio.fragment.attachments;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.vk.sdk.api.model.VKAttachments;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.belmevio.R;
import ru.belmevio.adapter.attachment.AttachmentsRecyclerAdapter;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.utils.image.GalleryHelper;
import ru.belmevio.utils.rx.SubscriberCallback;

public class PhotoAttachmentsFragment extends BaseAttachmentsFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attachments_grid;
    }

    @Override
    protected void loadAttachments(final Integer start) {
        // A null start clears the old items in onNext; a number appends a page from that offset.
        addDisposable(VkApi.getHistoryAttachments(ownerId, "photo", start, 200).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SubscriberCallback<VKAttachments>(){
            @Override
            public void onStart() {
                setLoadState(LoadState.REFRESHING);
                srlRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the spinner only if the load is still running after 1000 ms and
                        // the fragment is visible.
                        if (isVisible() && getLoadState() == LoadState.REFRESHING)
                            srlRefresh.setRefreshing(true);
                    }
                }, 1000);
                super.onStart();
            }

            @Override
            public void onNext(VKAttachments vkApiAttachments) {
                setLoadState(LoadState.DEFAULT);
                if (srlRefresh.isRefreshing()) {
                    srlRefresh.setRefreshing(false);
                }
                if (start == null)
                    adapter.clearItems();

                adapter.addAttachments(vkApiAttachments);
            }

            @Override
            public void onError(Throwable e) {
                // Failures are logged before the state is reset.
                Log.e("PhotoAttachments", "Failed to load photo attachments", e);
                setLoadState(LoadState.DEFAULT);
                if (srlRefresh.isRefreshing()) {
                    srlRefresh.setRefreshing(false);
                }
            }
        }));
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        return new AttachmentsRecyclerAdapter().setListener(new AttachmentsRecyclerAdapter.OnAttachmentClickListener() {
            @Override
            public void onItemClick(int position) {
                // The whole loaded list is passed so the gallery can page across every photo,
                // starting at the tapped one.
                GalleryHelper.showAttachmentGallery(getActivity(), position, adapter.getAttachments());
            }

            @Override
            public void onItemRemove(int position) {

            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), getResources().getInteger(R.integer.attachments_columns));
    }
}
