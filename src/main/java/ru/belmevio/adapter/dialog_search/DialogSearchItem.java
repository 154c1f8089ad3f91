/*
 * Turns one dialog search result into a list item for a user, chat or community, with a matching
 * view type and a getter for each. fromSearch picks the first non-null of the three, so only one
 * getter returns a value for a given item.
 */
package ru.belmevio.adapter.dialog_search;

import com.vk.sdk.api.model.VKApiChat;
import com.vk.sdk.api.model.VKApiCommunity;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.api.model.VkApiDialogSearch;

import ru.belmevio.adapter.AdapterItem;

public class DialogSearchItem extends AdapterItem {

    public static final int ITEM_USER = 1;
    public static final int ITEM_CHAT = 2;
    public static final int ITEM_COMMUNITY = 3;

    private VKApiUser user;
    private VKApiChat chat;
    private VKApiCommunity community;
    private int type;

    /**
     * Checks user first, then chat, then community, so a result holding both a user and a chat
     * becomes a user item. It returns null when all three are null, and callers drop it.
     */
    static DialogSearchItem fromSearch(VkApiDialogSearch search) {
        DialogSearchItem dialogSearchItem = new DialogSearchItem();
        if (search.user != null) {
            dialogSearchItem.type = ITEM_USER;
            dialogSearchItem.user = search.user;
        } else if (search.chat != null) {
            dialogSearchItem.type = ITEM_CHAT;
            dialogSearchItem.chat = search.chat;
        } else if (search.community != null) {
            dialogSearchItem.type = ITEM_COMMUNITY;
            dialogSearchItem.community = search.community;
        } else return null;
        return dialogSearchItem;
    }

    /**
     * Returns the type set in fromSearch, not the inherited viewType field, which stays unset
     * here.
     */
    @Override
    public int getViewType() {
        return type;
    }

    public VKApiUser getUser() {
        return user;
    }

    public VKApiChat getChat() {
        return chat;
    }

    public VKApiCommunity getCommunity() {
        return community;
    }
}
