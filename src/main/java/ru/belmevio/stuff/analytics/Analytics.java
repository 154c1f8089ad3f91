package ru.belmevio.stuff.analytics;

import android.app.Activity;
import android.content.Context;

import ru.belmevio.utils.Logger;

/**
 * The app's one tracker: screen views and events (category, action, optional label and value).
 * The analytics backend is not part of this build, so every hit goes to the app's Logger.
 * Hits sent before init are dropped.
 */
public class Analytics {

    private static volatile Analytics instance;

    private String trackingId;

    public static void init(Context context, String trackingId) {
        getInstance().trackingId = trackingId;
    }

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    // events

    public void logEvent(String category, String action) {
        logEvent(category, action, null, null);
    }

    /**
     * label and value may be null.
     */
    public void logEvent(String category, String action, String label, Long value) {
        send("event category=" + category + " action=" + action
                + (label != null ? " label=" + label : "")
                + (value != null ? " value=" + value : ""));
    }

    public void trackEvent(String category, String action) {
        logEvent(category, action);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        logEvent(category, action, label, value);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        logEvent(category, action, label, value);
    }

    public void trackLabeledEvent(String category, String action, String label, Long value) {
        logEvent(category, action, label, value);
    }

    public void trackAction(String category, String action) {
        logEvent(category, action);
    }

    public void track(String category, String action, String label, Long value) {
        logEvent(category, action, label, value);
    }

    // screens

    /**
     * The screen name is the activity's simple class name.
     */
    public void trackScreen(Activity activity) {
        send("screen " + activity.getClass().getSimpleName());
    }

    /**
     * A section is reported as "Screen/section", e.g. "SettingsActivity/theme".
     */
    public void trackScreenSection(Activity activity, String section) {
        send("screen " + activity.getClass().getSimpleName() + "/" + section);
    }

    public void track(Activity activity) {
        trackScreen(activity);
    }

    public void attach(Activity activity) {
        trackScreen(activity);
    }

    public void register(Activity activity) {
        trackScreen(activity);
    }

    private void send(String hit) {
        if (trackingId == null) {
            return;
        }
        Logger.logInfo("analytics " + trackingId + ": " + hit);
    }
}
