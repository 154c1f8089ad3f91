/*
 * Shows a horizontal strip of backgrounds that starts with an "add" cell, marks the one matching
 * the background passed at construction, and reports taps to an optional listener. setBackgrounds
 * rebuilds the whole item list and refreshes everything. onCreateViewHolder picks a holder class
 * by view type, and onBindViewHolder casts to that class, draws the preview by background type and
 * then sets per-position margins. The selected background is fixed at construction; no method here
 * changes it.
 */
package ru.belmevio.adapter.background;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.adapter.EmptyAwareAdapter;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.stuff.Background;
import ru.belmevio.stuff.Theme;
import ru.belmevio.utils.Logger;
import ru.belmevio.utils.image.FrescoUtils;

public class BackgroundsRecyclerAdapter extends EmptyAwareAdapter<BackgroundAdapterItem> {

    /**
     * The background to mark with the check icon; each row is compared against it through matches.
     */
    private Background background;
    private OnBackgroundClickListener listener;

    public BackgroundsRecyclerAdapter(Background background) {
        this.background = background;
    }

    public BackgroundsRecyclerAdapter setListener(OnBackgroundClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Replaces all items with the add button followed by one item per background, in list order.
     * An empty list therefore still gives one cell, the add button.
     */
    public void setBackgrounds(List<Background> backgrounds) {
        if (backgrounds == null)
            throw new IllegalArgumentException("Items cannot be null");
        List<BackgroundAdapterItem> newItems = new ArrayList<>();
        // the "add" button always comes first
        newItems.add(BackgroundAdapterItem.forAddButton());
        for (Background background : backgrounds)
            newItems.add(BackgroundAdapterItem.forBackground(background));
        items.setAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero while items is null instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context ctx = holder.itemView.getContext();
        BackgroundAdapterItem item = items.get(position);
        switch (item.getViewType()) {
            case BackgroundAdapterItem.ITEM:
                final Background bg = item.getBackground();
                // The cast holds because onCreateViewHolder builds a BackgroundViewHolder for the
                // ITEM view type.
                BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) holder;
                try {
                    // Default backgrounds follow the app theme, resource backgrounds show their
                    // own drawable, and gradients load their variant; any other type leaves the
                    // image as it was.
                    switch (bg.getType()) {
                        case Background.TYPE_DEFAULT:
                            Theme theme = AppPreferences.getTheme(ctx);
                            int dRes;
                            // Only the DARK theme gets the dark solid fill; every other theme
                            // falls back to the common VK fill.
                            switch (theme) {
                                case DARK:
                                    dRes = R.drawable.background_solid_common_dark;
                                    break;
                                default:
                                    dRes = R.drawable.background_solid_common_vk;
                            }
                            FrescoUtils.setPlaceholderResource(backgroundViewHolder.ivImage, dRes);
                            break;
                        case Background.TYPE_FROM_RESOURCES:
                            FrescoUtils.setPlaceholderResource(backgroundViewHolder.ivImage, bg.getResId());
                            break;
                        case Background.TYPE_GRADIENT:
                            FrescoUtils.loadResourceWithPlaceholder(backgroundViewHolder.ivImage, bg.getVariant());
                            break;
                    }
                } catch (Resources.NotFoundException e) {
                    Logger.logException(e);
                }
                backgroundViewHolder.ivSelected.setVisibility(bg.matches(background) ? View.VISIBLE : View.GONE);
                // listener is read when the click happens, so a listener set after binding still
                // gets the event.
                backgroundViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onBackgroundClick(bg);
                    }
                });
                break;
            case BackgroundAdapterItem.ADD_TYPE:
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onAddClick();
                    }
                });
                break;
        }
        // Dimensions come back as floats in pixels and are cast down, which drops any fraction.
        int marginExtra = (int) ctx.getResources().getDimension(R.dimen.margin_24);
        int marginInner = (int) ctx.getResources().getDimension(R.dimen.margin_8);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first cell gets the wide margin on its left and the last cell on its right, so the
        // strip is padded at both ends while inner cells keep an 8-unit gap on the left only. With
        // only the add button present, position 0 is also the last, and this first branch wins, so
        // that cell gets no wide right margin.
        if (position == 0) {
            lp.setMargins(marginExtra, marginInner, 0, marginInner);
        } else if (position == getItemCount() - 1) {
            lp.setMargins(marginInner, marginInner, marginExtra, marginInner);
        } else {
            lp.setMargins(marginInner, marginInner, 0, marginInner);
        }
        // Setting the params back makes the view apply the changed margins.
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case BackgroundAdapterItem.ITEM:
                return new BackgroundViewHolder(inflater.inflate(R.layout.recycler_background_item, parent, false));
            case BackgroundAdapterItem.ADD_TYPE:
                return new AddViewHolder(inflater.inflate(R.layout.recycler_background_add, parent, false));
        }
        return null;
    }

    /**
     * Holds the preview image and the check mark that shows when this row is the selected
     * background.
     */
    class BackgroundViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image) public SimpleDraweeView ivImage;
        @BindView(R.id.iv_selected) ImageView ivSelected;

        BackgroundViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        AddViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnBackgroundClickListener {
        void onBackgroundClick(Background background);

        void onAddClick();
    }
}
