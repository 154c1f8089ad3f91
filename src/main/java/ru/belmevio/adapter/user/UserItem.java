package ru.belmevio.adapter.user;

import com.vk.sdk.api.model.VKApiUser;

import java.util.List;

import ru.belmevio.adapter.AdapterItem;

/**
 * Row of the friends list: 1 a user, 2 the loading row, 3 a section divider with its letter, 4
 * the online-only switch, 5 the favourites row. StickyHeaderDecoration relies on 3 being the
 * divider.
 */
public class UserItem extends AdapterItem {

    private VKApiUser user;
    private String text;
    private List<VKApiUser> users;

    static UserItem forUser(VKApiUser user) {
        UserItem item = new UserItem();
        item.viewType = 1;
        item.user = user;
        return item;
    }

    static UserItem forProgress() {
        UserItem item = new UserItem();
        item.viewType = 2;
        return item;
    }

    static UserItem forDivider(String text) {
        UserItem item = new UserItem();
        item.viewType = 3;
        item.text = text;
        return item;
    }

    static UserItem forSwitch() {
        UserItem item = new UserItem();
        item.viewType = 4;
        return item;
    }

    static UserItem forFavorites(List<VKApiUser> users) {
        UserItem item = new UserItem();
        item.viewType = 5;
        item.users = users;
        return item;
    }

    public VKApiUser getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public List<VKApiUser> getUsers() {
        return users;
    }
}
