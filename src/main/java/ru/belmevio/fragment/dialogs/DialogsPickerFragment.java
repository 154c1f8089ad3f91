/*
 * Lists the user's dialogs so a pending forward can be sent to one of them, then closes the host
 * picker activity. onAttach checks the host, reads the Forward from the arguments and sets a click
 * listener on the adapter that the base class supplies. showDialogs fills that adapter as pages
 * arrive. Each click hands the forward to Navigator and finishes the activity.
 */
package ru.belmevio.fragment.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.vk.sdk.api.model.VKApiDialog;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.activity.dialogs.DialogsPickerActivity;
import ru.belmevio.adapter.dialog.DialogsRecyclerAdapter;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.model.persistant.Forward;
import ru.belmevio.utils.Navigator;

public class DialogsPickerFragment extends BaseDialogsFragment {

    /**
     * Read from the arguments in onAttach; it is non-null once attach succeeds, because a null
     * value throws.
     */
    private Forward forward;
    protected DialogsPickerActivity pickerActivity;

    @Override
    protected void showDialogs(List<VKApiDialog> content, boolean isRefreshCall) {
        // A refresh rebuilds the list from scratch with the cloud item first; other calls append
        // the page after the rows already there.
        if (isRefreshCall) {
            adapter.clearItems();
            adapter.addCloudItem();
        }
        adapter.addDialogs(content);
    }

    @Override
    public void onAttach(Context context) {
        if (!(getActivity() instanceof DialogsPickerActivity)) {
            throw new IllegalStateException("Fragment must belong to " + DialogsPickerActivity.class.getName() + " activity");
        }
        // The host is checked and cast before super.onAttach, so a wrong host fails fast with
        // IllegalStateException and the reference is set before the base class runs.
        pickerActivity = (DialogsPickerActivity) getActivity();
        super.onAttach(context);
        forward = getArguments().getParcelable(DialogsPickerActivity.forwardKey);
        if (forward == null) {
            throw new IllegalArgumentException("Missing or invalid arguments");
        }

        adapter.setListener(new DialogsRecyclerAdapter.DialogClickListener() {
            @Override
            public void onCloudClick() {
                Navigator.openSelfDialog(getActivity(), forward, null);
                pickerActivity.finish();
            }

            @Override
            public void onDialogClick(VKApiDialog dialog) {
                // If the last message's user_id equals the current user's id, the self dialog
                // opens. Otherwise a known user opens that user's dialog, and with neither a toast
                // is shown. The activity finishes in all three cases.
                if (dialog.message.user_id == VkMessageHelper.getCurrentUserId()) {
                    Navigator.openSelfDialog(getActivity(), forward, null);
                } else if (dialog.user != null) {
                    Navigator.openUserDialog(getActivity(), dialog.user, forward, null);
                } else {
                    Toast.makeText(getContext(), R.string.error_not_enough_actual_params, Toast.LENGTH_SHORT).show();
                }

                pickerActivity.finish();
            }

            @Override
            public void onChatClick(VKApiDialog dialog) {
                Navigator.openChat(getActivity(), dialog, forward, null);
                pickerActivity.finish();
            }

            @Override
            public void onGroupClick(VKApiDialog dialog) {
                if (dialog.community != null) {
                    Navigator.openGroupDialog(getActivity(), dialog.community, forward, null);
                } else {
                    Toast.makeText(getContext(), R.string.error_not_enough_actual_params, Toast.LENGTH_SHORT).show();
                }
                pickerActivity.finish();
            }
        });
    }

}
