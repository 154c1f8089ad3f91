/*
 * Shows a vertical list of VK users inside a frame and reports which one was tapped. The
 * constructor inflates the layout, binds the RecyclerView and wires an AddresseeRecyclerAdapter,
 * whose click callback forwards to the listener given to setOnUserClickListener. setUsers hands
 * the list straight to that adapter. The listener field is read at click time, so it may be set
 * before or after users are loaded, and taps with no listener are dropped.
 */
package ru.belmevio.view.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiUser;

import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.addressee.AddresseeRecyclerAdapter;

public class AddresseeView extends FrameLayout {

    /**
     * Filled by ButterKnife.bind in the constructor, so it is non-null only after that call.
     */
    @BindView(R.id.rv_addressees)
    RecyclerView rvAddressees;

    private UserClickListener listener;
    private AddresseeRecyclerAdapter adapter;


    public AddresseeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the layout's views under this frame, which must
        // happen before bind so rv_addressees can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.view_attach_addressee, this, true);
        ButterKnife.bind(this);

        adapter = new AddresseeRecyclerAdapter();
        adapter.setListener(new AddresseeRecyclerAdapter.OnAddresseeClickListener() {
            @Override
            public void onUserClick(VKApiUser user) {
                if (listener != null)
                    listener.onUserClick(user);
            }
        });
        rvAddressees.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvAddressees.setAdapter(adapter);
    }

    public AddresseeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddresseeView(Context context) {
        this(context, null);
    }



    public void setOnUserClickListener(UserClickListener listener) {
        this.listener = listener;
    }

    public void setUsers(List<VKApiUser> users) {
        adapter.setUsers(users);
    }

    public interface UserClickListener {
        void onUserClick(VKApiUser user);
    }
}
