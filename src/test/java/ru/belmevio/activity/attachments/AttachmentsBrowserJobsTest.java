/*
 * Robolectric tests of a conversation's attachments browser and the GIF viewer it opens, against
 * VkStubServer. Setup signs in, grants storage writing and adds two incoming messages to
 * conversation 3: one with a photo, one with a document. openBrowser goes from that conversation's
 * menu to the browser and waits until its photo and video pages are filled. showPage then switches
 * the ViewPager and waits until every row of a page is laid out before the rows are clicked. The
 * tests check the gallery, the document sheet, the GIF launch, copying the link and downloading
 * the file.
 */
package ru.belmevio.activity.attachments;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.activity.GifActivity;
import ru.belmevio.fragment.attachments.DocAttachmentsFragment;
import ru.belmevio.fragment.attachments.PhotoAttachmentsFragment;
import ru.belmevio.fragment.attachments.VideoAttachmentsFragment;
import ru.belmevio.fragment.dialog.BaseDialogFragment;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.view.attachment.history.AttachmentDocFileView;
import ru.belmevio.view.attachment.history.AttachmentDocMediaView;
import ru.belmevio.view.attachment.history.AttachmentPhotoView;
import ru.belmevio.view.fresco.AttachmentGalleryOverlay;
import vkstub.VkStubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.AttachmentSteps.await;
import static ru.belmevio.testing.AttachmentSteps.clickMenuItem;
import static ru.belmevio.testing.AttachmentSteps.clipboardText;
import static ru.belmevio.testing.AttachmentSteps.findAll;
import static ru.belmevio.testing.AttachmentSteps.openConversation;
import static ru.belmevio.testing.AttachmentSteps.pauseFrames;
import static ru.belmevio.testing.UiSteps.served;

/**
 * A conversation's attachments browser against the stand-in's messages.getHistoryAttachments, and the GIF viewer
 * it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsBrowserJobsTest {

    /**
     * Replaced in signIn before every test; read for the messages.getHistoryAttachments calls.
     */
    private VkStubServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInAfresh();
        app = RuntimeEnvironment.getApplication();
        // Needed for the GIF download, which writes into the public Downloads directory.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pauseFrames();
        // Both messages arrive in conversation 3 from user 3: one with text and photo2_1, one with
        // empty text and only doc2_3.
        server.receiveMessage(3, 3, "From the trip", "photo2_1");
        server.receiveMessage(3, 3, "", "doc2_3");
    }

    @After
    public void signOut() {
        VKSdk.logout();
        // Idles 100 ms after logout so that work it triggers runs before the activities are
        // closed.
        UiSteps.idleFor(100);
        UiSteps.closeAll();
    }

    /** Opens the attachments of the conversation with Boris from its menu. */
    private AppCompatActivity openBrowser() throws Exception {
        BaseDialogFragment conversation = openConversation(3);
        shadowOf(conversation.getActivity()).clickMenuItem(R.id.action_attachments);
        AppCompatActivity browser = UiSteps.open(shadowOf(conversation.getActivity()).getNextStartedActivity());
        // The browser counts as loaded once the photo page lists one item and the video page lists
        // one item.
        await(() -> items(browser, PhotoAttachmentsFragment.class) == 1 && items(browser, VideoAttachmentsFragment.class) == 1);
        return browser;
    }

    private static int items(AppCompatActivity browser, Class<? extends Fragment> page) {
        // Returns -1 while the page's fragment has no view yet, so await keeps polling instead of
        // failing on a null list.
        return list(browser, page) == null ? -1 : list(browser, page).getAdapter().getItemCount();
    }

    private static RecyclerView list(AppCompatActivity browser, Class<? extends Fragment> page) {
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            // The ViewPager creates its pages lazily, so only a fragment of the wanted class whose
            // view already exists counts.
            if (page.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.rv_attachments);
        }
        return null;
    }

    private static RecyclerView showPage(AppCompatActivity browser, int index, Class<? extends Fragment> page) {
        ((ViewPager) browser.findViewById(R.id.vp_pager)).setCurrentItem(index);
        // Waits until every adapter item has a laid-out child, so findAll below sees all rows, not
        // just the first ones bound.
        await(() -> list(browser, page) != null && list(browser, page).getChildCount() > 0
                && list(browser, page).getChildCount() == list(browser, page).getAdapter().getItemCount());
        return list(browser, page);
    }

    @Test
    public void attachmentsBrowserListsPhotosVideosAndDocumentsOfTheConversation() throws Exception {
        AppCompatActivity browser = openBrowser();
        // Three pages: photos, videos and documents.
        assertEquals(3, ((ViewPager) browser.findViewById(R.id.vp_pager)).getAdapter().getCount());
        // Every history call the browser made must be for peer 3 with a page size of 200.
        for (Map<String, String> call : server.calls("messages.getHistoryAttachments")) {
            assertEquals("3", call.get("peer_id"));
            assertEquals("200", call.get("count"));
        }

        // A photo opens the gallery on it.
        RecyclerView photos = showPage(browser, 0, PhotoAttachmentsFragment.class);
        findAll(photos, AttachmentPhotoView.class).get(0).performClick();
        UiSteps.idleFor(200);
        // The gallery overlay's title "1 / 1" shows it opened on the only photo in the
        // conversation.
        assertEquals("1 / 1", ((android.widget.TextView) findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                AttachmentGalleryOverlay.class).get(0).findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // A document opens the document sheet, a GIF the GIF viewer.
        RecyclerView docs = showPage(browser, 2, DocAttachmentsFragment.class);
        // The documents page lists two items: a plain file, opened below through
        // AttachmentDocFileView, and the GIF, opened through AttachmentDocMediaView.
        assertEquals(2, docs.getAdapter().getItemCount());
        findAll(docs, AttachmentDocFileView.class).get(0).performClick();
        UiSteps.idleFor(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The sheet is the document sheet when it holds the vg_save action.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.vg_save) != null);
        ShadowDialog.getLatestDialog().dismiss();
        findAll(docs, AttachmentDocMediaView.class).get(0).performClick();
        Intent gif = shadowOf(browser).getNextStartedActivity();
        // Only the intent is checked here; the next test opens the GIF viewer itself.
        assertEquals(GifActivity.class.getName(), gif.getComponent().getClassName());
    }

    @Test
    public void gifViewerDownloadsAndCopiesTheDocumentLink() throws Exception {
        AppCompatActivity browser = openBrowser();
        RecyclerView docs = showPage(browser, 2, DocAttachmentsFragment.class);
        findAll(docs, AttachmentDocMediaView.class).get(0).performClick();
        Activity viewer = UiSteps.open(shadowOf(browser).getNextStartedActivity());
        // The progress bar is visible while the GIF is still loading.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pb_progress).getVisibility());

        viewer.findViewById(R.id.iv_menu).performClick();
        clickMenuItem(R.string.menu_copy_link);
        // The copied link is the document's vk.com address, read back from the clipboard.
        assertEquals("https://vk.com/doc2_3", clipboardText());

        viewer.findViewById(R.id.iv_menu).performClick();
        clickMenuItem(R.string.menu_download);
        // The download is a started service, which Robolectric only queues, so it is run here by
        // hand.
        UiSteps.startService(shadowOf(app).getNextStartedService());
        // The file is expected in the public Downloads directory as 3.gif.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "3.gif");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download is done once notification 40964 exists and its big text starts with
        // download_complete.
        await(() -> shadowOf(notifications).getNotification(40964) != null && String.valueOf(shadowOf(shadowOf(notifications)
                .getNotification(40964)).getBigText()).startsWith(app.getString(R.string.download_complete)));
        byte[] gif = Files.readAllBytes(saved.toPath());
        // The first six bytes must be the GIF89a header.
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        // The saved file must match the bytes served for the document's link byte for byte.
        assertArrayEquals(served("https://vk.com/doc2_3"), gif);

        viewer.findViewById(R.id.iv_close).performClick();
        assertTrue(viewer.isFinishing());
    }
}
