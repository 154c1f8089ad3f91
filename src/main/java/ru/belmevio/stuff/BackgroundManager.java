/*
 * Holds the fixed catalogue of backgrounds and the one in use, and saves the choice separately for
 * each theme. The single instance is built on the first getInstance call, which needs a Context:
 * the factory builds the catalogue and loads the saved background for the current theme from
 * PersistenceHelper. setBackground stores into the slot of the theme active at that moment, and
 * restoreBackground reads from it, so after a theme switch restoreBackground must be called to
 * load that theme's choice.
 */
package ru.belmevio.stuff;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.app.AppPreferences;
import ru.belmevio.utils.PersistenceHelper;

/**
 * Класс для управления фонами.
 */
public class BackgroundManager {

    private static volatile BackgroundManager instance;

    /**
     * Fixed-size list from Arrays.asList in catalogue order; getBackgrounds exposes it directly,
     * so add or remove throws UnsupportedOperationException.
     */
    private final List<Background> backgrounds;
    /**
     * Stays the default until restoreBackground replaces it with the saved one.
     */
    private Background current = Background.createDefault();

    private static class BackgroundManagerFactory {

        private final Context appContext;

        public BackgroundManagerFactory(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Only the application context is kept, so no shorter-lived Context is held.
            this.appContext = context.getApplicationContext();
        }

        public BackgroundManager build() {
            Background[] backgrounds = new Background[]{
                    Background.createDefault(),
                    Background.createResource(R.drawable.background_solid_grey, "solid_grey"),
                    Background.createResource(R.drawable.background_solid_mint, "solid_mint"),
                    Background.createResource(R.drawable.background_solid_salad, "solid_salad"),
                    Background.createResource(R.drawable.background_solid_pink, "solid_pink"),
                    Background.createResource(R.drawable.background_solid_red, "solid_red"),
                    Background.createResource(R.drawable.background_solid_crema, "solid_crema"),
                    Background.createResource(R.drawable.background_solid_yellow, "solid_yellow"),
                    Background.createResource(R.drawable.background_solid_blue, "solid_blue"),
                    Background.createResource(R.drawable.background_solid_violet, "solid_violet"),
                    Background.createResource(R.drawable.background_gradient_beach, "gradient_beach"),
                    Background.createResource(R.drawable.background_gradient_morning, "gradient_morning"),
                    Background.createResource(R.drawable.background_gradient_dusk, "gradient_dusk"),
                    Background.createResource(R.drawable.background_gradient_warm_violet, "gradient_warm_violet"),
                    Background.createResource(R.drawable.background_gradient_grass, "gradient_grass"),
                    Background.createResource(R.drawable.background_gradient_lime, "gradient_lime"),
                    Background.createResource(R.drawable.background_gradient_volcano, "gradient_volcano"),
                    Background.createResource(R.drawable.background_gradient_warm_pink, "gradient_warm_pink"),
                    Background.createResource(R.drawable.background_gradient_steel, "gradient_steel"),
            };
            BackgroundManager backgroundManager = new BackgroundManager(Arrays.asList(backgrounds));
            backgroundManager.restoreBackground(appContext);
            return backgroundManager;
        }
    }

    /**
     * The context is read only on the very first call, where a null context throws
     * IllegalArgumentException; later calls return the existing instance and ignore it.
     */
    public static BackgroundManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BackgroundManager.class) {
                if (instance == null) {
                    instance = new BackgroundManagerFactory(context).build();
                }
            }
        }
        return instance;
    }

    private BackgroundManager(List<Background> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public List<Background> getBackgrounds() {
        return backgrounds;
    }

    public void setBackground(Context context, Background background) {
        // current changes at once; the save goes to the VK or DARK slot, chosen by the theme read
        // from AppPreferences.
        current = background;

        Theme theme = AppPreferences.getTheme(context);
        switch (theme) {
            case VK:
                PersistenceHelper.setBackground(context, background);
                break;

            case DARK:
                PersistenceHelper.setDarkBackground(context, background);
                break;
        }
    }

    public Background getBackground() {
        return current;
    }

    /**
     * Replaces current with whatever PersistenceHelper returns for the active theme's slot.
     */
    public void restoreBackground(Context context) {
        Theme theme = AppPreferences.getTheme(context);
        switch (theme) {
            case VK:
                current = PersistenceHelper.getBackground(context);
                break;

            case DARK:
                current = PersistenceHelper.getDarkBackground(context);
                break;
        }
    }
}
