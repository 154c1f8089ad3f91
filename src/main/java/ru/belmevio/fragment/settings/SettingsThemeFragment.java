/*
 * Shows every Theme value in a vertical list with the current theme marked. Tapping a theme saves
 * it to AppPreferences, restores the chat background through BackgroundManager, logs an analytics
 * event for the VK and DARK themes, and finishes the screen. The adapter is created on attach,
 * gets its click listener and layout manager in initViews, and is filled in loadData.
 */
package ru.belmevio.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.adapter.theme.ThemesRecyclerAdapter;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.fragment.PurchaseAdsFragment;
import ru.belmevio.stuff.BackgroundManager;
import ru.belmevio.stuff.Theme;
import ru.belmevio.stuff.analytics.Analytics;

public class SettingsThemeFragment extends PurchaseAdsFragment {
    @BindView(R.id.rv_themes)
    RecyclerView rvThemes;
    private ThemesRecyclerAdapter adapter;
    private Theme selectedTheme;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The null check keeps one adapter for the life of this fragment instance, so attaching
        // again does not replace it.
        if (adapter == null) {
            adapter = new ThemesRecyclerAdapter();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_theme;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        adapter.setListener(new ThemesRecyclerAdapter.ThemeClickListener() {
            @Override
            public void onThemeSelected(Theme theme) {
                applyTheme(theme);
            }
        });

        // With no item animator, rows change without animation when the adapter updates them.
        rvThemes.setItemAnimator(null);
        rvThemes.setAdapter(adapter);
        rvThemes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected boolean loadData() {
        // Every Theme constant is added in declaration order, and the one read from AppPreferences
        // is marked as installed.
        adapter.addThemes(Theme.values());
        adapter.markInstalled(AppPreferences.getTheme(getContext()));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onRewardGranted(int amount) {
        if (selectedTheme != null) {
            applyTheme(selectedTheme);
        }
    }

    private void applyTheme(Theme theme) {
        // The theme is saved before the background is restored, so the restore runs after the new
        // theme is stored.
        AppPreferences.setTheme(theme, getContext());
        BackgroundManager.getInstance(getContext()).restoreBackground(getContext());
        // Only VK and DARK log an event. Any other theme is saved and applied without an analytics
        // entry.
        switch (theme) {
            case VK:
                Analytics.getInstance().logEvent("theme", "vk");
                break;
            case DARK:
                Analytics.getInstance().logEvent("theme", "dark");
                break;
        }
        finish();
    }
}
