/*
 * Adapter row for the participants list. ofUser makes a type 2 row carrying a VK user, and
 * ofAddButton makes a type 1 row with no user; these are the view types
 * ParticipantsRecyclerAdapter switches on.
 */
package ru.belmevio.adapter.participants;

import com.vk.sdk.api.model.VKApiUser;

import ru.belmevio.adapter.AdapterItem;

public class ParticipantItem extends AdapterItem {
    private VKApiUser user;

    static ParticipantItem ofUser(VKApiUser user) {
        ParticipantItem item = new ParticipantItem();
        item.viewType = 2;
        item.user = user;
        return item;
    }

    static ParticipantItem ofAddButton() {
        ParticipantItem item = new ParticipantItem();
        item.viewType = 1;
        return item;
    }

    public VKApiUser getUser() {
        return user;
    }
}
