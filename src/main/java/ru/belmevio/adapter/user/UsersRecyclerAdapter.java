/*
 * Builds the friends list from UserItem rows kept in the inherited items list and tells them apart
 * by view type. The caller adds the switch row, the favourites row, the loading row and pages of
 * users in the order they should appear. addUsers and setShowDividers insert letter dividers
 * between users. findDividerBefore, createDividerViewHolder and bindDivider let code outside the
 * list draw the divider of the current section. updateOnline edits user objects in place, and
 * clicks from user rows and from the nested favourites list all reach the one UserClickListener.
 */
package ru.belmevio.adapter.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiUser;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.adapter.user_favorite.FavoriteUsersRecyclerAdapter;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.attachment.PlatformType;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.OnlineView;

/**
 * Friends list: the online-only switch, the favourites row, then users. With dividers on, a
 * divider with the first letter of the first name goes before each run of users sharing that
 * letter, so the list must arrive sorted by name.
 */
public class UsersRecyclerAdapter extends EmptyAwareAdapter<UserItem> {

    /**
     * On by default, so addUsers inserts dividers until setShowDividers(false) is called.
     */
    private boolean showDividers = true;
    /**
     * Both listeners may stay null; every callback checks them when it fires.
     */
    private UserClickListener userClickListener;
    private OnlineSwitchListener switchListener;

    /**
     * Turning dividers off removes them at once; turning them on puts them back between the users
     * already shown.
     */
    public void setShowDividers(boolean show) {
        // Returning early keeps a repeated call from rebuilding the list and redrawing every row.
        if (showDividers == show) return;
        showDividers = show;

        List<UserItem> rebuilt = new ArrayList<>();
        String lastSection = null;
        for (UserItem item : items) {
            // Every old divider is dropped and, when showing, rebuilt from scratch, so none is
            // ever duplicated; for example switch, Anna, Alex, Boris becomes switch, "A", Anna,
            // Alex, "B", Boris.
            if (item.getViewType() == 3) continue;
            // Non-user rows are copied as they are and do not reset lastSection, so a loading row
            // between two A users does not add a second "A".
            if (show && item.getViewType() == 1) {
                String section = sectionOf(item.getUser());
                if (!section.equals(lastSection)) {
                    rebuilt.add(UserItem.forDivider(section));
                    lastSection = section;
                }
            }
            rebuilt.add(item);
        }
        items.setAll(rebuilt);
        // Rows shift at many positions at once, so the whole list is reported changed.
        notifyDataSetChanged();
    }

    public void setSwitchListener(OnlineSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    /**
     * Only user rows count, so this is the offset of the next page.
     */
    public int getUserCount() {
        // Example: switch, favourites, "A", Anna, Alex, loading row gives 2.
        int count = 0;
        for (UserItem item : items) {
            if (item.getViewType() == 1) count++;
        }
        return count;
    }

    /**
     * Updates every row of that user in place and redraws it.
     */
    public void updateOnline(int userId, boolean online, int platform) {
        ListIterator<UserItem> it = items.listIterator();
        while (it.hasNext()) {
            // nextIndex is read before next, so it is the position of the item about to be
            // returned.
            int position = it.nextIndex();
            UserItem item = it.next();
            // Only user rows carry a user; for the other rows getUser gives null.
            if (item.getViewType() != 1) continue;

            VKApiUser user = item.getUser();
            if (user.id == userId) {
                // The VKApiUser object itself is changed, the same one passed to addUsers, and
                // every row holding that id is redrawn.
                user.online = online;
                user.last_platform = platform;
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Appends the loading row unless one is already shown.
     */
    public void addProgress() {
        // indexOfType gives -1 when no row of that type exists.
        if (indexOfType(2) != -1) return;
        items.add(UserItem.forProgress());
        notifyItemInserted(items.size() - 1);
    }

    public void removeProgress() {
        removeType(2);
    }

    public void addSwitchOnline() {
        // Unlike addProgress there is no check here, so each call adds another switch row.
        items.add(UserItem.forSwitch());
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Shows the users as a horizontal row. A second call replaces the users of the existing row.
     */
    public void setFavoriteUsers(List<VKApiUser> users) {
        // Replacing at the same position keeps the row in place, and the rebind gives its nested
        // list a new adapter.
        int position = indexOfType(5);
        if (position != -1) {
            items.set(position, UserItem.forFavorites(users));
            notifyItemChanged(position);
            return;
        }
        // A new favourites row goes at the end, so it must be added before any users to sit above
        // them.
        items.add(UserItem.forFavorites(users));
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Appends after the rows already shown. A page that continues the letter of the previous
     * page's last user gets no new divider.
     */
    public void addUsers(List<VKApiUser> users) {
        if (users == null) throw new IllegalArgumentException("Users cannot be null");

        String lastSection = null;
        // Scans back past trailing dividers or the loading row to the last user, whose letter
        // carries over into this page.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getViewType() == 1) {
                lastSection = sectionOf(items.get(i).getUser());
                break;
            }
        }

        int start = items.size();
        List<UserItem> newItems = new ArrayList<>();
        // Example: the previous page ended with Boris and this page is Bella, Cyril, so Bella gets
        // no divider and "C" goes before Cyril.
        for (VKApiUser user : users) {
            if (showDividers) {
                String section = sectionOf(user);
                if (!section.equals(lastSection)) {
                    newItems.add(UserItem.forDivider(section));
                    lastSection = section;
                }
            }
            newItems.add(UserItem.forUser(user));
        }
        items.addAll(newItems);
        // start is the size before appending, so dividers and users are reported as one block, and
        // an empty page reports zero rows.
        notifyItemRangeInserted(start, newItems.size());
        // The row just before the block was the last in the list and drew no underline; its
        // underline depends on the row after it, so it is rebound.
        if (start > 0 && !newItems.isEmpty() && items.get(start - 1).getViewType() == 1) {
            notifyItemChanged(start - 1);
        }
    }

    /**
     * The nearest divider at or above the position, or RecyclerView.NO_POSITION when the rows
     * above have none.
     */
    public int findDividerBefore(int position) {
        // Math.min clamps a position past the end to the last row; with no rows the start is -1
        // and the loop does not run.
        for (int i = Math.min(position, items.size() - 1); i >= 0; i--) {
            if (items.get(i).getViewType() == 3) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Inflates the same layout as the dividers inside the list, so a holder made here looks the
     * same; position is not used.
     */
    public RecyclerView.ViewHolder createDividerViewHolder(RecyclerView parent, int position) {
        return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_user_divider, parent, false));
    }

    /**
     * holder must be a DividerViewHolder and position a divider row, or else the cast fails or the
     * text is null.
     */
    public void bindDivider(RecyclerView.ViewHolder holder, int position) {
        ((DividerViewHolder) holder).tvTitle.setText(items.get(position).getText());
    }

    /**
     * First letter of the first name in upper case; empty for a user without a first name.
     */
    private static String sectionOf(VKApiUser user) {
        String name = user.first_name;
        // toUpperCase uses the default locale, so "ivan" gives "I", and all users without a first
        // name share one divider with empty text.
        return name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The numbers are the UserItem view types; an unknown type returns null.
        switch (viewType) {
            case 1:
                return new UserViewHolder(inflater.inflate(R.layout.recycler_user_search, parent, false));
            case 2:
                return new ProgressViewHolder(inflater.inflate(R.layout.recycler_list_progress_messages, parent, false));
            case 3:
                return new DividerViewHolder(inflater.inflate(R.layout.recycler_user_divider, parent, false));
            case 4:
                return new SwitchViewHolder(inflater.inflate(R.layout.recycler_user_switch, parent, false));
            case 5:
                FavoritesViewHolder favoritesViewHolder = new FavoritesViewHolder(inflater.inflate(R.layout.recycler_user_favorites, parent, false));
                // The layout manager is set once here because holders are reused, and
                // onBindViewHolder only swaps the adapter.
                favoritesViewHolder.rvUsers.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                return favoritesViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserItem item = items.get(position);
        // Type 2, the loading row, has nothing to bind.
        switch (item.getViewType()) {
            case 1: {
                UserViewHolder viewHolder = (UserViewHolder) holder;
                final VKApiUser user = item.getUser();
                // The listener is read at click time, so one set after binding still gets clicks.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userClickListener != null) userClickListener.onUserClick(user);
                    }
                });
                viewHolder.tvName.setText(user.first_name + " " + user.last_name);
                viewHolder.vgOnline.setVisibility(user.online ? View.VISIBLE : View.GONE);
                // The platform code picks mobile or browser mode, and the mode is set even when
                // the indicator is hidden.
                viewHolder.vgOnline.setOnline(PlatformType.fromCode(user.last_platform).isMobile() ? OnlineView.OnlineMode.MOBILE : OnlineView.OnlineMode.BROWSER);
                FrescoUtils.loadUrl(viewHolder.ivImage, user.photo_100);
                // No underline above a divider or at the end; INVISIBLE keeps the row height.
                boolean lastInSection = position == items.size() - 1 || items.get(position + 1).getViewType() != 1;
                // Example: in switch, "A", Anna, Alex, "B", Boris, Anna's underline shows but
                // Alex's and Boris's are hidden.
                viewHolder.vUnderline.setVisibility(lastInSection ? View.INVISIBLE : View.VISIBLE);
                break;
            }
            case 3:
                bindDivider(holder, position);
                break;
            case 4: {
                SwitchViewHolder viewHolder = (SwitchViewHolder) holder;
                // The listener is removed while the stored state is shown, so binding does not
                // report a change.
                viewHolder.sSwitch.setOnCheckedChangeListener(null);
                viewHolder.sSwitch.setChecked(AppPreferences.isUsersOnlineOnly(holder.itemView.getContext()));
                viewHolder.sSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (switchListener != null) switchListener.onOnlineChanged(isChecked);
                    }
                });
                break;
            }
            case 5: {
                FavoritesViewHolder viewHolder = (FavoritesViewHolder) holder;
                // A new nested adapter is made on every bind, and its clicks go to the same
                // UserClickListener as the main rows, read at click time.
                viewHolder.rvUsers.setAdapter(new FavoriteUsersRecyclerAdapter(item.getUsers())
                        .setOnUserClickListener(new UserClickListener() {
                            @Override
                            public void onUserClick(VKApiUser user) {
                                if (userClickListener != null) userClickListener.onUserClick(user);
                            }
                        }));
                break;
            }
        }
    }

    /**
     * Row views of a user, filled by ButterKnife from recycler_user_search.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image) SimpleDraweeView ivImage;
        @BindView(R.id.vg_online) OnlineView vgOnline;
        @BindView(R.id.tv_name) TextView tvName;
        @BindView(R.id.v_underline) View vUnderline;

        UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The loading row has no views to bind.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Used both for dividers inside the list and for those made by createDividerViewHolder.
     */
    class DividerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title) TextView tvTitle;

        DividerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class SwitchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.s_switch) SwitchCompat sSwitch;

        SwitchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * rvUsers gets its horizontal layout manager in onCreateViewHolder.
     */
    class FavoritesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_users) RecyclerView rvUsers;

        FavoritesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Gets taps on user rows and on users in the favourites row.
     */
    public interface UserClickListener {
        void onUserClick(VKApiUser user);
    }

    /**
     * Gets the new state whenever the online-only switch is flipped; this adapter does not save
     * it, and the next bind shows the value read from AppPreferences.
     */
    public interface OnlineSwitchListener {
        void onOnlineChanged(boolean online);
    }
}
