/*
 * Shows users as compact rows of avatar, shortened first name and online indicator, all of one
 * view type. The list given to the constructor is kept by reference and read on every count and
 * bind, so callers who change it must notify the adapter themselves. Taps on a row go to an
 * optional listener that uses UsersRecyclerAdapter's click interface.
 */
package ru.belmevio.adapter.user_favorite;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vk.sdk.api.model.VKApiUser;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.user.UsersRecyclerAdapter;
import ru.belmevio.attachment.PlatformType;
import ru.belmevio.utils.image.FrescoUtils;
import ru.belmevio.view.OnlineView;

public class FavoriteUsersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private UsersRecyclerAdapter.UserClickListener clickListener;

    private List<VKApiUser> users;

    public FavoriteUsersRecyclerAdapter(List<VKApiUser> users) {
        this.users = users;
    }

    /**
     * Returns this so the call can be chained after the constructor; it may be set after binding,
     * since the listener is read at tap time.
     */
    public FavoriteUsersRecyclerAdapter setOnUserClickListener(UsersRecyclerAdapter.UserClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (users == null) ? 0 : users.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VKApiUser user = users.get(position);
        FavoriteUserViewHolder viewHolder = (FavoriteUserViewHolder) holder;

        // long first names are shortened to fit under the avatar
        String name = user.first_name;
        // Names of 9 or more characters become their first 6 plus "...": "Alexandra" (9) becomes
        // "Alexan..."; an 8-character name stays whole.
        if (name.length() > 8) {
            name = name.substring(0, 6) + "...";
        }
        viewHolder.tvName.setText(name);

        // GONE when offline, so the indicator takes no space; when shown, mobile platform codes
        // pick MOBILE mode and all others pick BROWSER.
        viewHolder.vgOnline.setVisibility(user.online ? View.VISIBLE : View.GONE);
        viewHolder.vgOnline.setOnline(PlatformType.fromCode(user.last_platform).isMobile() ? OnlineView.OnlineMode.MOBILE : OnlineView.OnlineMode.BROWSER);

        FrescoUtils.loadUrl(viewHolder.ivImage, user.photo_200);
        // A new listener replaces the old one on each bind, so a recycled row reports the user it
        // now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onUserClick(user);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FavoriteUserViewHolder(inflater.inflate(R.layout.recycler_user_favorite, parent, false));

    }

    /**
     * Its fields are filled by ButterKnife.bind through the matching _ViewBinding class.
     */
    class FavoriteUserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image) SimpleDraweeView ivImage;
        @BindView(R.id.vg_online) OnlineView vgOnline;
        @BindView(R.id.tv_name) TextView tvName;

        FavoriteUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
