/*
 * Keeps an ordered list of themes and shows each one as a row with its icon, its title and an
 * installed mark. addThemes grows the list and markInstalled moves the mark. onBindViewHolder
 * draws the mark only on the row whose theme is the very object held in installedTheme. Taps on a
 * row go to the listener set with setListener.
 */
package ru.belmevio.adapter.theme;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.stuff.Theme;

/**
 * One row per theme with its picture and title. The installed theme is marked.
 */
public class ThemesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Theme> themes = new ArrayList<>();
    /**
     * Null until markInstalled is first called, so no row shows the mark before then.
     */
    private Theme installedTheme;
    private ThemeClickListener listener;

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public ThemesRecyclerAdapter setListener(ThemeClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Appends after the rows already shown.
     */
    public void addThemes(Theme[] themes) {
        // The old size is the index of the first new row; with 3 rows and 2 new themes, rows 3 and
        // 4 are reported as inserted.
        int position = this.themes.size();
        this.themes.addAll(Arrays.asList(themes));
        notifyItemRangeInserted(position, themes.length);
    }

    /**
     * Moves the mark to the given theme; only the two affected rows are redrawn.
     */
    public void markInstalled(Theme theme) {
        Theme previous = installedTheme;
        installedTheme = theme;
        // The old mark's row is redrawn only if that theme is still in the list, and indexOf finds
        // its first equal entry.
        if (previous != null && themes.contains(previous)) {
            notifyItemChanged(themes.indexOf(previous));
        }
        if (themes.contains(theme)) {
            notifyItemChanged(themes.indexOf(theme));
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ThemeViewHolder(inflater.inflate(R.layout.recycler_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Theme theme = themes.get(position);
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;

        viewHolder.ivImage.setImageResource(theme.getIconResId());
        viewHolder.tvTitle.setText(theme.getTitleResId());
        // Compared by reference, not equals, so the mark needs the very object held in the list.
        viewHolder.ivSelected.setVisibility(theme == installedTheme ? View.VISIBLE : View.GONE);
        // The listener is read at click time, so one set after binding still gets the click.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeSelected(theme);
                }
            }
        });
    }

    /**
     * Holds the three row views that ButterKnife fills from recycler_theme.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image) ImageView ivImage;
        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.iv_selected) ImageView ivSelected;

        ThemeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ThemeClickListener {
        void onThemeSelected(Theme theme);
    }
}
