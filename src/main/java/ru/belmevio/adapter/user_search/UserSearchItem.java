/*
 * Wraps one VK user as a list item of view type 1, the type the search adapter inflates and binds.
 */
package ru.belmevio.adapter.user_search;

import com.vk.sdk.api.model.VKApiUser;

import ru.belmevio.adapter.AdapterItem;

public class UserSearchItem extends AdapterItem {

    private VKApiUser user;

    /**
     * Always returns a new item.
     */
    static UserSearchItem create(VKApiUser user) {
        UserSearchItem item = new UserSearchItem();
        item.viewType = 1;
        item.user = user;
        return item;
    }

    public VKApiUser getUser() {
        return user;
    }

}
