/*
 * Drives the shared AttachmentUploader instance and an AttachmentsLayout set as the content of a
 * Robolectric Activity, signing in before each test and logging out after it. Files are written to
 * the activity's external files folder and passed as file URIs. uploadDocument or uploadPhoto
 * starts an upload, and the attachments provider's addDocumentUri or addPhoto puts its row in the
 * strip. Tests poll with await until the strip or provider reaches a state, then click row views
 * by id. Because the uploader is one shared instance, a listener added in a test is removed again.
 */
package ru.belmevio.attachment;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import ru.belmevio.R;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.view.dialog.AttachmentsLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.belmevio.testing.AttachmentSteps.await;

/**
 * The upload queue behind the composer's attachment strip, against the stand-in's upload server: a failed upload is
 * offered for retry and goes through once retried; a cancelled row leaves the message while the others upload.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentUploaderTest {

    private Activity screen;
    private AttachmentsLayout composer;

    @Before
    public void signIn() throws Exception {
        StubSignIn.signInAfresh();
        // setup() runs the activity through its start-up lifecycle, so the composer is attached to
        // a live window.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        composer = new AttachmentsLayout(screen);
        screen.setContentView(composer);
    }

    @After
    public void signOut() {
        VKSdk.logout();
    }

    private RecyclerView strip() {
        return composer.findViewById(R.id.rv_attachment_uploads);
    }

    private File file(String name) {
        // getExternalFilesDir(null) gives the app's own external folder, where the test files are
        // written.
        return new File(screen.getExternalFilesDir(null), name);
    }

    @Test
    public void failedUploadIsOfferedForRetryAndGoesThroughWhenRetried() throws Exception {
        // The file is still empty when it is sent: the upload server refuses it.
        File list = file("list.txt");
        // The file has zero length when it is queued.
        list.createNewFile();
        Uri uri = Uri.fromFile(list);
        AttachmentUploader uploader = AttachmentUploader.getInstance();
        // Queueing the upload and adding the strip row are two separate calls; true means the
        // upload was queued.
        assertTrue(uploader.uploadDocument(screen, uri));
        composer.getAttachmentsProvider().addDocumentUri(uri);
        // The same file is not queued twice while it uploads.
        assertFalse(uploader.uploadDocument(screen, uri));

        // Waits for the single row to show its retry control once the upload has failed.
        await(() -> strip().getChildCount() == 1 && strip().getChildAt(0).findViewById(R.id.iv_retry).getVisibility() == View.VISIBLE);
        // A failed upload leaves no attachment, and the provider does not count as finished while
        // that row is there.
        assertFalse(uploader.hasAttachment(uri));
        assertFalse(composer.getAttachmentsProvider().isUploadFinished());

        try (FileOutputStream out = new FileOutputStream(list)) {
            // "tent, stove, map" is 16 bytes in UTF-8.
            out.write("tent, stove, map".getBytes(StandardCharsets.UTF_8));
        }
        // The retry re-sends the same URI, which now has content.
        strip().getChildAt(0).findViewById(R.id.iv_retry).performClick();
        await(() -> composer.getAttachmentsProvider().isUploadFinished());
        assertEquals(View.GONE, strip().getChildAt(0).findViewById(R.id.iv_retry).getVisibility());
        VKAttachments attachments = composer.getAttachmentsProvider().getAttachments();
        assertEquals(1, attachments.size());
        // The size 16 shows that the retry read the file again after it was written.
        assertEquals(16, ((VKApiDocument) attachments.get(0)).size);
    }

    @Test
    public void cancelledRowLeavesTheMessageWhileTheOthersUpload() throws Exception {
        // The uploads the queue has finished with, done or failed.
        Set<Uri> ended = new HashSet<>();
        // Records each URI when its upload ends, whether it succeeded or failed, so the test can
        // wait for both.
        AttachmentUploader.UploadListener watcher = new AttachmentUploader.UploadListener() {
            @Override
            public void onUploaded(Uri uri) {
                ended.add(uri);
            }

            @Override
            public void onUploadFailed(Uri uri, Throwable throwable) {
                ended.add(uri);
            }
        };
        AttachmentUploader.getInstance().addListener(watcher);
        Uri[] photos = new Uri[2];
        for (int i = 0; i < 2; i++) {
            File photo = file("photo" + i + ".png");
            // The photos are 40 and 50 pixels wide and 30 high, so the width of the remaining
            // attachment tells which one survived.
            ImageIO.write(new BufferedImage(40 + 10 * i, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
            photos[i] = Uri.fromFile(photo);
            assertTrue(AttachmentUploader.getInstance().uploadPhoto(screen, photos[i]));
            composer.getAttachmentsProvider().addPhoto(photos[i]);
        }
        await(() -> strip().getChildCount() == 2);

        // Cancels the first row, the 40-pixel photo.
        strip().getChildAt(0).findViewById(R.id.vg_cancel).performClick();
        // The row leaves the strip at once, before its upload is over.
        assertEquals(1, strip().getAdapter().getItemCount());
        // The cancelled URI can be queued again.
        assertTrue(AttachmentUploader.getInstance().canUpload(photos[0]));

        // Once the cancelled photo's upload is over too, only the other photo goes with the message.
        await(() -> ended.containsAll(Arrays.asList(photos)));
        AttachmentUploader.getInstance().removeListener(watcher);
        VKAttachments attachments = composer.getAttachmentsProvider().getAttachments();
        assertEquals(1, attachments.size());
        // A width of 50 is the second photo, the one not cancelled.
        assertEquals(50, ((VKApiPhoto) attachments.get(0)).width);

        // Cancelling the last row closes the strip.
        strip().getChildAt(0).findViewById(R.id.vg_cancel).performClick();
        // Gives the strip 100 ms to close after the last cancel.
        UiSteps.idleFor(100);
        assertFalse(composer.getAttachmentsProvider().hasAttachments());
        assertTrue(composer.isEmpty());
    }
}
