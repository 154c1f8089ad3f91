/*
 * Wraps one user as an adapter row of view type 1, the only type PickUsersRecyclerAdapter creates
 * and binds; a disabled item ignores taps there.
 */
package ru.belmevio.adapter.user_pick;

import com.vk.sdk.api.model.VKApiUser;

import ru.belmevio.adapter.AdapterItem;

class PickUserItem extends AdapterItem {

    private VKApiUser user;
    private boolean disabled = false;

    /**
     * Sets the inherited viewType so the adapter picks the user row layout.
     */
    static PickUserItem create(VKApiUser user) {
        PickUserItem item = new PickUserItem();
        item.viewType = 1;
        item.user = user;
        return item;
    }

    public VKApiUser getUser() {
        return user;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
