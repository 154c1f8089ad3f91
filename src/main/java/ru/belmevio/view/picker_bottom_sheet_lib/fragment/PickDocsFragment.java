/*
 * Lists the current user's VK documents in pages of 50, lets the user toggle each one as selected,
 * and uses a header row to ask for storage permission and open the system file chooser. onAttach
 * builds the adapter once, initViews attaches it together with a bottom-reach paginator, and
 * loadData requests the first page. Selection changes and picked files go to the listener set
 * through setStateListener.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import com.vk.sdk.api.model.VKApiDocument;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.attachment.VkApi;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.fragment.BaseFragment;
import ru.belmevio.utils.RecyclerPaginator;
import ru.belmevio.utils.rx.SubscriberCallback;
import ru.belmevio.view.picker_bottom_sheet_lib.util.FilePathResolver;
import ru.belmevio.view.picker_bottom_sheet_lib.adapter.docs.DocsRecyclerAdapter;

public class PickDocsFragment extends BaseFragment {
    @BindView(R.id.rv_docs) RecyclerView rvDocs;

    /**
     * Created once in onAttach and kept across view recreation, so initViews can expect it to
     * exist.
     */
    DocsRecyclerAdapter adapter;
    RecyclerPaginator paginator;
    private FilePickListener pickListener;

    /**
     * Passed to the adapter on each toggle. Membership is checked with contains and remove, so it
     * depends on VKApiDocument equality.
     */
    private ArrayList<VKApiDocument> selectedDocs = new ArrayList<>();

    /**
     * Flips one document's membership, hands the updated list and the document to the adapter,
     * then makes the matching select or deselect call on the listener.
     */
    private void toggleDocument(VKApiDocument document) {
        if (selectedDocs.contains(document)) {
            selectedDocs.remove(document);
            adapter.updateSelection(selectedDocs, document);
            if (pickListener != null) {
                pickListener.onDocumentDeselected(document);
            }
        } else {
            selectedDocs.add(document);
            adapter.updateSelection(selectedDocs, document);
            if (pickListener != null) {
                pickListener.onDocumentSelected(document);
            }
        }
    }

    /**
     * Fetches up to 50 documents at offset for the current user on an IO thread and handles the
     * result on the main thread, keeping the subscription through addDisposable. A null offset
     * marks the first page: the adapter is cleared and its header re-added before appending, while
     * later pages add to the existing rows.
     */
    private void loadDocuments(final Integer offset) {
        addDisposable(VkApi.getDocuments(VkMessageHelper.toUserPeerId(VkMessageHelper.getCurrentUserId()), 50, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SubscriberCallback<List<VKApiDocument>>() {
                    // REFRESHING here blocks the paginator from starting another load until
                    // onNext or onError restores DEFAULT.
                    @Override public void onStart() {
                        setLoadState(LoadState.REFRESHING);
                        super.onStart();
                    }

                    @Override public void onNext(List<VKApiDocument> data) {
                        setLoadState(LoadState.DEFAULT);
                        if (offset == null) {
                            adapter.clearItems();
                            adapter.addHeader();
                        }
                        adapter.appendDocs(data);
                    }

                    @Override public void onError(Throwable t) {
                        // An error only restores DEFAULT, so the next bottom reach retries from
                        // the same document count.
                        setLoadState(LoadState.DEFAULT);
                    }
                }));
    }

    /**
     * Turns the chooser result into a Uri for the listener. The content Uri is resolved to a path
     * and wrapped as a file Uri, and if building that file Uri throws, Uri.parse of the path is
     * used instead. Any other exception, including one from path resolution, shows the error
     * toast. A null Intent is ignored.
     */
    private void handlePickResult(Intent data) {
        if (data != null) {
            try {
                Uri path = data.getData();
                String filePath = FilePathResolver.getPath(getActivity(), path);
                Uri uri;
                try {
                    uri = Uri.fromFile(new File(filePath));
                } catch (Exception e) {
                    uri = Uri.parse(filePath);
                }
                if (pickListener != null) {
                    pickListener.onFilePicked(uri);
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.error_file_pick, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void requestStoragePermission() {
        // The chooser opens only after READ_EXTERNAL_STORAGE is granted; a denial shows a toast
        // and nothing else.
        TedPermission.with((Context) getActivity()).setPermissionListener(new PermissionListener() {
            @Override public void onPermissionGranted() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                // Skipped silently when no activity handles ACTION_GET_CONTENT, since
                // startActivityForResult would otherwise throw.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // onActivityResult matches this same request code to route the result to
                    // handlePickResult.
                    startActivityForResult(intent, 294);
                }
            }

            @Override public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(getContext(), R.string.permission_denied_READ_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
            }
        }).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).check();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pick_docs;
    }

    public PickDocsFragment setStateListener(FilePickListener pickListener) {
        this.pickListener = pickListener;
        return this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rvDocs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvDocs.setAdapter(adapter);
        // The paginator asks for the next page at offset getDocumentCount only while the state is
        // DEFAULT, so bottom-reach events do not stack requests during a load.
        paginator = new RecyclerPaginator(rvDocs)
                .setBottomListener(false, new RecyclerPaginator.OnBottomReachedListener() {
                    @Override public void onBottomReached() {
                        if (getLoadState() == LoadState.DEFAULT) {
                            loadDocuments(adapter.getDocumentCount());
                        }
                    }
                })
                .attach();
    }

    @Override
    protected boolean loadData() {
        loadDocuments(null);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 294:
                    handlePickResult(data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The null check keeps one adapter, and its rows, across attach cycles. Its header click
        // starts the permission flow, and each document click toggles selection.
        if (adapter == null) {
            adapter = new DocsRecyclerAdapter()
                    .setHeaderListener(new DocsRecyclerAdapter.HeaderClickListener() {
                        @Override public void onHeaderClick() {
                            requestStoragePermission();
                        }
                    })
                    .setDocumentListener(new DocsRecyclerAdapter.DocClickListener() {
                        @Override public void onDocumentClick(VKApiDocument item) {
                            toggleDocument(item);
                        }
                    });
        }
    }

    @Override public void onDestroyView() {
        // The paginator is detached and the RecyclerView lets go of the adapter, which stays in
        // the field for the next view.
        if (paginator != null) {
            paginator.detach();
        }
        rvDocs.setAdapter(null);
        super.onDestroyView();
    }

    public interface FilePickListener {
        void onFilePicked(Uri uri);

        void onDocumentSelected(VKApiDocument document);

        void onDocumentDeselected(VKApiDocument document);
    }
}
