/*
 * Launches the manifest's launcher activity as the system would, then follows one activity it
 * starts, if any. With sign-in it waits for the conversation list to fill, then prints the visible
 * view tree with ids and texts and saves the decor view as a PNG. Nothing is asserted: the output
 * is meant to be read.
 */
package ru.belmevio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import ru.belmevio.R;
import ru.belmevio.testing.StubSignIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches the manifest's launcher activity as the system would, prints what the screen shows and writes
 * target/screenshots/launch.png. Run with `mvn test -Dtest=Launch` (surefire's default includes skip this class);
 * with -DsignIn=true it first signs in through the stand-in VK server, as the SDK's login would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        // Boolean.getBoolean reads the JVM system property, so only a value equal to "true",
        // ignoring case, turns sign-in on.
        boolean signIn = Boolean.getBoolean("signIn");
        if (signIn) StubSignIn.signIn();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and the following visible step,
        // so the screen is laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the posted main-thread work, so a redirect the first screen posts is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // Only a single hop is followed. An activity started by this second screen is not
            // built.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        if (signIn) awaitFirstPage(activity);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        // The qualifiers give a 360 by 640 dp screen at xhdpi, twice the base density, so the
        // bitmap is sized from the laid-out decor, which matches 720 by 1280 px when the decor
        // fills the screen.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshots/launch.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** The first page's conversations come from the stand-in on background threads: idle (at most 20 s) until they show. */
    private static void awaitFirstPage(Activity activity) throws InterruptedException {
        View list = activity.findViewById(R.id.rv_dialogs);
        // Other screens have no such list, and the method returns at once.
        if (!(list instanceof RecyclerView)) return;
        RecyclerView dialogs = (RecyclerView) list;
        // The wait stops at the deadline without failing, and the screenshot then shows whatever
        // has loaded.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (dialogs.getAdapter() == null || dialogs.getAdapter().getItemCount() == 0)) {
            // Idling advances the main looper's clock by 50 ms so delayed posts run. The sleep
            // gives background threads real time to post their results.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One more idle lets the newly delivered items be laid out before printing.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void print(View view, String indent) {
        // A view that is not visible hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id nor text are not printed, but their children are still visited,
        // one indent deeper.
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
