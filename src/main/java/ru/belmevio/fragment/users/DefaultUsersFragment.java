/*
 * Concrete friends list. Each first page rebuilds the list as the online switch row, then the
 * favourite hints if any, then the users; later pages only append users. Tapping a user opens a
 * dialog with them, or the self dialog when it is the current user.
 */
package ru.belmevio.fragment.users;

import android.content.Context;

import com.vk.sdk.api.model.VKApiUser;

import java.util.List;

import ru.belmevio.adapter.user.UsersRecyclerAdapter;
import ru.belmevio.attachment.VkMessageHelper;
import ru.belmevio.utils.Navigator;

public class DefaultUsersFragment extends BaseUsersFragment {

    @Override
    protected void showUsers(List<VKApiUser> users, List<VKApiUser> hints, boolean clear) {
        // With clear false only users are added, so the switch row and hints appear once, at the
        // top of a first page.
        if (clear) {
            adapter.clearItems();
            adapter.addSwitchOnline();
            if (hints != null) {
                adapter.setFavoriteUsers(hints);
            }
        }
        adapter.addUsers(users);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set after super.onAttach, which is where the adapter gets created.
        adapter.setUserClickListener(new UsersRecyclerAdapter.UserClickListener() {
            @Override
            public void onUserClick(final VKApiUser user) {
                if (user.id == VkMessageHelper.getCurrentUserId()) {
                    Navigator.openSelfDialog(getActivity(), null, null);
                } else {
                    Navigator.openUserDialog(getActivity(), user, null, null);
                }
            }
        });
    }
}
