/*
 * Single-user picker: as soon as exactly one friend is selected, returns that friend's id to the
 * caller as the "user_id" extra through finishWithResult.
 */
package ru.belmevio.fragment.users.pick;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.user_pick.PickUsersRecyclerAdapter;

public class PickUsersFragment extends BasePickUsersFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_users_pick;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        adapter.setSelectionListener(new PickUsersRecyclerAdapter.SelectionListener() {
            @Override
            public void onSelectionCountChanged(int currentCount) {
                // A count of 1 means the only selected id is at index 0. Deselecting back to 0
                // does nothing.
                if (currentCount == 1) {
                    List<Integer> ids = adapter.getSelectedIds();
                    Intent intent = new Intent();
                    intent.putExtra("user_id", ids.get(0));

                    finishWithResult(intent);
                }
            }
        });
    }
}
