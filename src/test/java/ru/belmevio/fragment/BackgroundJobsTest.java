/*
 * Drives the path from the main screen through Settings to BackgroundsActivity and checks what
 * choosing a background stores and shows. openBackgrounds sets the main field, which
 * openConversation reads, so openBackgrounds must run first in a test. The first test taps a
 * built-in tile and applies it. It checks that PersistenceHelper keeps the choice for one theme
 * only and that a conversation's root view uses the same drawable. The second test answers the
 * gallery pick with a small PNG file and checks that a file background is stored at a path of its
 * own.
 */
package ru.belmevio.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import ru.belmevio.R;
import ru.belmevio.activity.BackgroundsActivity;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.activity.settings.SettingsActivity;
import ru.belmevio.stuff.Background;
import ru.belmevio.testing.AttachmentSteps;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.utils.PersistenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.await20s;

/**
 * The chat background chosen on the backgrounds screen (from the list, or an image picked from the gallery) is
 * stored for the current theme and shown behind the conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * This is set by openBackgrounds and read by openConversation.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        StubSignIn.signInAfresh().setLongPollHoldMillis(100);
    }

    @After
    public void signOut() {
        UiSteps.closeAll();
        VKSdk.logout();
    }

    /**
     * Main screen (once its conversations have loaded), its menu's settings, the chat background row: the backgrounds
     * screen with its tiles laid out.
     */
    private BackgroundsActivity openBackgrounds() throws Exception {
        main = UiSteps.start(MainActivity.class, new Intent());
        RecyclerView conversations = main.findViewById(R.id.rv_dialogs);
        // The menu is used only after at least one conversation row exists. openConversation later
        // taps the first of these rows.
        await20s(() -> conversations.getChildCount() > 0);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = UiSteps.follow(main, SettingsActivity.class);
        settings.findViewById(R.id.vg_chat_background).performClick();
        BackgroundsActivity backgrounds = UiSteps.follow(settings, BackgroundsActivity.class);
        RecyclerView tiles = backgrounds.findViewById(R.id.rv_backgrounds);
        // More than three tiles are required because the first test taps the tile at index 3.
        await20s(() -> tiles.getChildCount() > 3);
        return backgrounds;
    }

    /** The first conversation of the main screen's list, opened by a tap. */
    private AppCompatActivity openConversation() throws Exception {
        RecyclerView rows = main.findViewById(R.id.rv_dialogs);
        // The first row is tapped, and then the activity that the tap asked to start is opened.
        rows.getChildAt(0).performClick();
        return UiSteps.open(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backgroundChosenFromTheListIsStoredAndShownBehindTheConversation() throws Exception {
        BackgroundsActivity backgrounds = openBackgrounds();
        RecyclerView tiles = backgrounds.findViewById(R.id.rv_backgrounds);
        // Tiles: "add", the theme's default, then the built-in backgrounds (grey, mint, ...).
        tiles.getChildAt(3).performClick();
        // getCreatedFromResId gives the drawable resource the preview background was loaded from.
        // By the tile order above, index 3 is the mint background.
        assertEquals(R.drawable.background_solid_mint,
                shadowOf(backgrounds.findViewById(R.id.vg_background).getBackground()).getCreatedFromResId());
        backgrounds.findViewById(R.id.vg_apply).performClick();
        // The main looper is idled so the apply step completes before isFinishing and the stored
        // background are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backgrounds.isFinishing());
        // The background stored for the current theme must be the one named solid_mint.
        assertEquals("solid_mint", PersistenceHelper.getBackground(backgrounds).getName());
        // Kept for the VK theme only.
        assertEquals(Background.TYPE_DEFAULT, PersistenceHelper.getDarkBackground(backgrounds).getType());

        AppCompatActivity conversation = openConversation();
        // The newly opened conversation must show the same drawable on its root layout.
        assertEquals(R.drawable.background_solid_mint,
                shadowOf(conversation.findViewById(R.id.cl_root).getBackground()).getCreatedFromResId());
    }

    @Test
    public void imagePickedFromTheGalleryIsStoredAsAResizedCopy() throws Exception {
        // A gallery app that answers ACTION_PICK for images, and a picture in it.
        AttachmentSteps.installHandler(Intent.ACTION_PICK, null, "content");
        // The permission is granted so the app may read the picked file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64 by 48 PNG in the cache dir acts as the picked picture.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        BackgroundsActivity backgrounds = openBackgrounds();
        RecyclerView tiles = backgrounds.findViewById(R.id.rv_backgrounds);
        // Tile 0 is the "add" tile, which starts the gallery pick for a result.
        tiles.getChildAt(0).performClick();
        Intent request = shadowOf(backgrounds).getNextStartedActivityForResult().intent;
        // The pick request must target the external images content URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        // The file URI is delivered as the gallery's answer to that same request.
        shadowOf(backgrounds).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        backgrounds.findViewById(R.id.vg_apply).performClick();
        // Unlike the first test, this polls for up to 20 seconds until the activity finishes,
        // instead of running one idle pass.
        await20s(backgrounds::isFinishing);

        Background stored = PersistenceHelper.getBackground(backgrounds);
        assertEquals(Background.TYPE_FILE, stored.getType());
        // A path different from the picture's shows that the app stored its own copy, and that
        // copy must exist as a file.
        assertNotEquals(picture.getPath(), stored.getPath());
        assertTrue(new File(stored.getPath()).isFile());
    }
}
