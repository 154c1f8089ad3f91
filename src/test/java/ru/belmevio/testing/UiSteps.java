package ru.belmevio.testing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the UI tests: bounded idling while the app's background work and the stand-in answer. */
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

    /** Idles until the condition holds, failing the test, which names what it waited for, when idleUntil gives up. */
    public static void await(String what, BooleanSupplier condition) {
        assertTrue("timed out waiting for " + what, idleUntil(condition));
    }

    /** Checks the condition, then idles the main looper 100 ms of its clock a round, failing the test after 20 s of wall time. */
    public static void await20s(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Idles the main looper 20 ms of its clock a round until the condition holds, failing the test after 15 s of wall time. */
    public static void await15s(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Gives a notification that should not come the time one that does would take: 50 rounds of 20 ms of the looper's clock. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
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

    /** Starts the app from the launcher, as the system does. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the screen that from started last, which must be of that class. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Opens the screen that from started last, which must be of that class, and lets a frame lay it out. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        T activity = follow(from, cls);
        idleFor(100);
        return activity;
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

    /** Runs the services of this kind the app asked to start (other start requests are dropped). */
    public static void runStarted(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) startService(intent);
        }
    }

    /** The app's process runs, but not in the foreground. */
    public static void inBackground() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The newest message the server holds for a peer (a VK API message object). */
    public static Map<?, ?> newest(VkStubServer server, int peer) {
        Map<?, ?> history = (Map<?, ?>) server.call("messages.getHistory", "peer_id", String.valueOf(peer), "count", "1");
        return (Map<?, ?>) ((List<?>) history.get("items")).get(0);
    }

    /** The bytes the stand-in serves at that address. */
    public static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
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
