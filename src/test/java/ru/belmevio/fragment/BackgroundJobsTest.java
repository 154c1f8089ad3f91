package ru.belmevio.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.belmevio.R;
import ru.belmevio.activity.BackgroundsActivity;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.settings.SettingsActivity;
import ru.belmevio.stuff.Background;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.utils.PersistenceHelper;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G2: the chat background chosen on the backgrounds screen (from the list, or an image picked from the gallery) is
 * stored for the current theme and shown behind the conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        VKSdk.logout();
        VkStubServer.start().stop();
        VkStubServer.start().setLongPollHoldMillis(100);
        StubSignIn.signIn();
    }

    @After
    public void signOut() {
        VKSdk.logout();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Main screen (once its conversations have loaded), its menu's settings, the chat background row: the backgrounds
     * screen with its tiles laid out.
     */
    private BackgroundsActivity openBackgrounds() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView conversations = main.findViewById(R.id.rv_dialogs);
        await(() -> conversations.getChildCount() > 0);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        settings.findViewById(R.id.vg_chat_background).performClick();
        BackgroundsActivity backgrounds = follow(settings, BackgroundsActivity.class);
        RecyclerView tiles = backgrounds.findViewById(R.id.rv_backgrounds);
        await(() -> tiles.getChildCount() > 3);
        return backgrounds;
    }

    /** The first conversation of the main screen's list, opened by a tap. */
    private AppCompatActivity openConversation() throws Exception {
        RecyclerView rows = main.findViewById(R.id.rv_dialogs);
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        AppCompatActivity conversation = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class), open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return conversation;
    }

    @Test
    public void backgroundChosenFromTheListIsStoredAndShownBehindTheConversation() throws Exception {
        BackgroundsActivity backgrounds = openBackgrounds();
        RecyclerView tiles = backgrounds.findViewById(R.id.rv_backgrounds);
        // Tiles: "add", the theme's default, then the built-in backgrounds (grey, mint, ...).
        tiles.getChildAt(3).performClick();
        assertEquals(R.drawable.background_solid_mint,
                shadowOf(backgrounds.findViewById(R.id.vg_background).getBackground()).getCreatedFromResId());
        backgrounds.findViewById(R.id.vg_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backgrounds.isFinishing());
        assertEquals("solid_mint", PersistenceHelper.getBackground(backgrounds).getName());
        // Kept for the VK theme only.
        assertEquals(Background.TYPE_DEFAULT, PersistenceHelper.getDarkBackground(backgrounds).getType());

        AppCompatActivity conversation = openConversation();
        assertEquals(R.drawable.background_solid_mint,
                shadowOf(conversation.findViewById(R.id.cl_root).getBackground()).getCreatedFromResId());
    }

    @Test
    public void imagePickedFromTheGalleryIsStoredAsAResizedCopy() throws Exception {
        // A gallery app that answers ACTION_PICK for images, and a picture in it.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataScheme("content");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, pick);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        BackgroundsActivity backgrounds = openBackgrounds();
        RecyclerView tiles = backgrounds.findViewById(R.id.rv_backgrounds);
        tiles.getChildAt(0).performClick();
        Intent request = shadowOf(backgrounds).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        shadowOf(backgrounds).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        backgrounds.findViewById(R.id.vg_apply).performClick();
        await(backgrounds::isFinishing);

        Background stored = PersistenceHelper.getBackground(backgrounds);
        assertEquals(Background.TYPE_FILE, stored.getType());
        assertNotEquals(picture.getPath(), stored.getPath());
        assertTrue(new File(stored.getPath()).isFile());
    }
}
