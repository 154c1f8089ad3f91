package ru.belmevio.testing;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the job tests: bounded idling while the app's background work and the stand-in answer. */
public final class UiSteps {

    /** Idles the main looper (its clock moves 50 ms a round) until the condition holds or 60 s of wall time pass (a loaded machine is slow). */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Idles the main looper for that much wall time, 50 ms of its clock a round. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /**
     * The app keeps its event bus and long poll in statics that outlive a test: every screen and service a test starts
     * is kept here and closed by closeAll, so none of them answers events of the next test.
     */
    private static final List<ActivityController<?>> ACTIVITIES = new ArrayList<>();
    private static final List<ServiceController<?>> SERVICES = new ArrayList<>();

    /** Starts the activity an intent names, as the system would, and idles its first frame. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            @SuppressWarnings("unchecked") T activity = (T) start(cls, intent);
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes the activity with that intent. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        ACTIVITIES.add(controller);
        return controller.setup().get();
    }

    /** Creates the service an intent names and hands it the intent, as the system does for startService. */
    public static Service startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent);
            SERVICES.add(controller);
            return controller.create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the services and screens the test started, newest first. */
    public static void closeAll() {
        for (int i = SERVICES.size() - 1; i >= 0; i--) SERVICES.get(i).destroy();
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = ACTIVITIES.get(i);
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        SERVICES.clear();
        ACTIVITIES.clear();
        ShadowLooper.idleMainLooper();
    }

    /** Lays the list out on a phone-sized frame so its rows are bound, and returns the text of each row. */
    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)));
        return rows;
    }

    /** The laid-out row of the list whose texts contain that text. */
    public static View row(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    /** The first view of that class in the tree, or null. */
    public static View find(View view, Class<?> cls) {
        if (cls.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible texts of a view and its children, joined by " | ". */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (sb.length() > 0) sb.append(" | ");
            sb.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
