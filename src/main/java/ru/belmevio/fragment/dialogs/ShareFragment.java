/*
 * Lets the user pick a dialog to send an incoming Share to. It routes like the forward picker, but
 * passes the Share as the last Navigator argument and null where a forward would go. onAttach
 * requires a ShareActivity host, reads the Share stored under SHARE_ARG_KEY and wires adapter
 * clicks, while showDialogs fills the list. Each click ends by finishing the host activity.
 */
package ru.belmevio.fragment.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.vk.sdk.api.model.VKApiDialog;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.activity.dialogs.DialogsPickerActivity;
import ru.belmevio.activity.dialogs.ShareActivity;
import ru.belmevio.adapter.dialog.DialogsRecyclerAdapter;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.model.persistant.Share;
import ru.belmevio.utils.Navigator;

public class ShareFragment extends BaseDialogsFragment {

    /**
     * Argument key prefixed with this class's name; callers must store the Share under exactly
     * this key.
     */
    public static final String SHARE_ARG_KEY = ShareFragment.class.getName() + "_share";

    private Share share;
    protected ShareActivity shareActivity;

    @Override
    protected void showDialogs(List<VKApiDialog> content, boolean isRefreshCall) {
        // On refresh the list is cleared and the cloud item is put back at the top before the new
        // page is added.
        if (isRefreshCall) {
            adapter.clearItems();
            adapter.addCloudItem();
        }
        adapter.addDialogs(content);
    }

    @Override
    public void onAttach(Context context) {
        if (!(getActivity() instanceof ShareActivity)) {
            throw new IllegalStateException("Fragment must belong to " + DialogsPickerActivity.class.getName() + " activity");
        }
        shareActivity = (ShareActivity) getActivity();
        super.onAttach(context);
        // A missing Share is treated as an unknown format: a long toast is shown, finish() is
        // called and the method returns before any click listener is set on the adapter.
        share = getArguments().getParcelable(SHARE_ARG_KEY);
        if (share == null) {
            Toast.makeText(getContext(), R.string.error_share_unknown_format, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        adapter.setListener(new DialogsRecyclerAdapter.DialogClickListener() {
            @Override
            public void onCloudClick() {
                Navigator.openSelfDialog(getActivity(), null, share);
                shareActivity.finish();
            }

            @Override
            public void onDialogClick(VKApiDialog dialog) {
                // Routing order is self dialog first, then a known user, else a toast; the host
                // finishes in every branch.
                if (dialog.message.user_id == VkMessageHelper.getCurrentUserId()) {
                    Navigator.openSelfDialog(getActivity(), null, share);
                } else if (dialog.user != null) {
                    Navigator.openUserDialog(getActivity(), dialog.user, null, share);
                } else {
                    Toast.makeText(getContext(), R.string.error_not_enough_actual_params, Toast.LENGTH_SHORT).show();
                }

                shareActivity.finish();
            }

            @Override
            public void onChatClick(VKApiDialog dialog) {
                Navigator.openChat(getActivity(), dialog, null, share);
                shareActivity.finish();
            }

            @Override
            public void onGroupClick(VKApiDialog dialog) {
                // A community dialog needs its community object; without it only the toast is
                // shown before the host finishes.
                if (dialog.community != null) {
                    Navigator.openGroupDialog(getActivity(), dialog.community, null, share);
                } else {
                    Toast.makeText(getContext(), R.string.error_not_enough_actual_params, Toast.LENGTH_SHORT).show();
                }
                shareActivity.finish();
            }
        });
    }

}
