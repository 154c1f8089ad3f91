/*
 * Exercises attachment flows in a conversation under Robolectric against a VkStubServer that is
 * signed in afresh before each test, with storage permissions granted and frames paused. The first
 * test fills the picker sheet from the gallery, a VK document and a device file, then uploads them
 * and retries the failing upload. It checks the sent message on the server byte for byte. The
 * second test checks that a camera capture is taken in after the activity is recreated. The last
 * two tap attachments of messages and check the started intents, the clipboard, the downloads and
 * the server's documents.
 */
package ru.belmevio.fragment.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.vk.sdk.VKSdk;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import ru.belmevio.R;
import ru.belmevio.dialog.AttachmentsPickerDialog;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;
import ru.belmevio.view.attachment.message.AttachmentDocFileView;
import ru.belmevio.view.attachment.message.AttachmentGalleryItem;
import ru.belmevio.view.attachment.message.AttachmentGeoView;
import ru.belmevio.view.attachment.message.AttachmentLinkView;
import ru.belmevio.view.fresco.AttachmentGalleryOverlay;
import ru.belmevio.view.picker_bottom_sheet_lib.fragment.PickImagesFragment;
import vkstub.VkStubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.AttachmentSteps.await;
import static ru.belmevio.testing.AttachmentSteps.clickMenuItem;
import static ru.belmevio.testing.AttachmentSteps.clipboardText;

import static ru.belmevio.testing.AttachmentSteps.findAll;
import static ru.belmevio.testing.AttachmentSteps.installHandler;
import static ru.belmevio.testing.AttachmentSteps.openConversation;
import static ru.belmevio.testing.AttachmentSteps.pauseFrames;
import static ru.belmevio.testing.AttachmentSteps.scrollTo;
import static ru.belmevio.testing.UiSteps.newest;
import static ru.belmevio.testing.UiSteps.served;

/**
 * Attachments in a conversation against the stand-in server: picking and uploading them for a message, acting on
 * those a message carries and the document sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {

    /**
     * The server is kept to read recorded calls, message maps and documents, and to push incoming
     * messages.
     */
    private VkStubServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        server = StubSignIn.signInAfresh();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pauseFrames();
    }

    @After
    public void signOut() {
        VKSdk.logout();
        UiSteps.idleFor(100);
        UiSteps.closeAll();
    }

    /** The attachment of this type at this index of a message, as the server holds it. */
    private static Map<?, ?> attachment(Map<?, ?> message, int index, String type) {
        // message.attachments is a list of maps, each with a type key and a nested map under that
        // same key. The type check fails the test before the cast if the order differs.
        Map<?, ?> a = (Map<?, ?>) ((List<?>) message.get("attachments")).get(index);
        assertEquals(type, a.get("type"));
        return (Map<?, ?>) a.get(type);
    }

    private static int number(Map<?, ?> map, String key) {
        // Server numbers may arrive as any Number subtype, so intValue is used for comparison with
        // int literals.
        return ((Number) map.get(key)).intValue();
    }

    private static File downloaded(String name) {
        // Downloads are read back by file name from the public Downloads folder of external
        // storage.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /** The file behind a URL the stand-in serves, fetched as any client would. */
    /** A list of the attachment picker sheet once it is on screen, else null. */
    private static RecyclerView pickerList(BaseDialogFragment fragment, int id) {
        // The sheet is a child fragment of the conversation fragment, tagged with the
        // AttachmentsPickerDialog class name.
        Fragment picker = fragment.getChildFragmentManager().findFragmentByTag(AttachmentsPickerDialog.class.getName());
        // The result is null until the sheet fragment and its view exist, which lets await poll
        // for the sheet.
        return picker == null || picker.getView() == null ? null : picker.getView().findViewById(id);
    }

    @Test
    public void pickedPhotoDocumentAndLocalFileAreUploadedThenSentInOneMessage() throws Exception {
        // These handlers let the gallery pick and the content chooser resolve when the app starts
        // them for a result.
        installHandler(Intent.ACTION_PICK, null, "content");
        installHandler(Intent.ACTION_GET_CONTENT, "*/*");
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sea.png");
        photo.getParentFile().mkdirs();
        // A 40 by 30 RGB PNG is written with ImageIO. Its width of 40 is checked on the uploaded
        // photo later.
        ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        // The local file is empty at first: the upload server refuses it.
        File list = new File(app.getExternalFilesDir(null), "list.txt");
        // The file stays empty through the first upload, and content is written only just before
        // the retry.
        list.createNewFile();

        // This opens the conversation with peer 2. The sent message is read back later with
        // newest(server, 2).
        BaseDialogFragment fragment = openConversation(2);
        ShadowActivity screen = shadowOf(fragment.getActivity());
        fragment.getView().findViewById(R.id.iv_attachment).performClick();
        // This waits until the sheet's image list has at least one child, because the first child
        // holds the gallery entry.
        await(() -> pickerList(fragment, R.id.rv_images) != null && pickerList(fragment, R.id.rv_images).getChildCount() > 0);
        View sheet = fragment.getChildFragmentManager().findFragmentByTag(AttachmentsPickerDialog.class.getName()).getView();

        // Photos tab: the gallery gives a picture.
        RecyclerView images = sheet.findViewById(R.id.rv_images);
        images.getChildAt(0).findViewById(R.id.vg_gallery).performClick();
        // The gallery tap starts an activity for a result, and its intent is answered with the
        // photo's file URI.
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Documents tab: one of the user's VK documents (docs.get) and a file from the device.
        RecyclerView docs = sheet.findViewById(R.id.rv_docs);
        // Three document rows are expected. Row 0 holds the device file entry, and row 1 holds VK
        // documents from docs.get.
        await(() -> docs.getChildCount() == 3);
        ((android.view.ViewGroup) docs.getChildAt(1).findViewById(R.id.container)).getChildAt(0).performClick();
        docs.getChildAt(0).findViewById(R.id.vg_file).performClick();
        ShadowActivity.IntentForResult files = screen.getNextStartedActivityForResult();
        screen.receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(list)));
        // An idle pass lets the chosen file join the selection before Pick is pressed.
        UiSteps.idleFor(100);

        // Pick moves the three choices into the upload strip.
        sheet.findViewById(R.id.btn_pick).performClick();
        UiSteps.idleFor(300);
        RecyclerView strip = fragment.getView().findViewById(R.id.rv_attachment_uploads);
        assertEquals(3, strip.getAdapter().getItemCount());
        // Index 2 is the empty local file, and its retry button appears once its upload fails.
        await(() -> strip.getChildCount() == 3 && strip.getChildAt(2).findViewById(R.id.iv_retry).getVisibility() == View.VISIBLE);

        // Sending waits for every upload; retried once the file has content, the upload goes through.
        ((EditText) fragment.getView().findViewById(R.id.ed_message)).setText("For the trip");
        fragment.getView().findViewById(R.id.btn_send).performClick();
        // Sending is refused with a toast while any upload is unfinished, and the attachments stay
        // in place.
        assertEquals(app.getString(R.string.error_wait_for_attachments_upload), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.vgAttachments.getAttachmentsProvider().hasAttachments());
        // Writing content before the retry makes the second upload of this file succeed.
        try (FileOutputStream out = new FileOutputStream(list)) {
            out.write("tent, stove, map".getBytes(StandardCharsets.UTF_8));
        }
        strip.getChildAt(2).findViewById(R.id.iv_retry).performClick();
        // Send is pressed only once every upload is finished.
        await(() -> fragment.vgAttachments.getAttachmentsProvider().isUploadFinished());
        fragment.getView().findViewById(R.id.btn_send).performClick();
        // The attachments leave the message box right after Send. The actual send runs in the
        // service started by hand next.
        assertFalse(fragment.vgAttachments.getAttachmentsProvider().hasAttachments());
        // Robolectric records started services but does not run them, so UiSteps.startService runs
        // the recorded one.
        UiSteps.startService(shadowOf(app).getNextStartedService());
        // This polls the server until its newest message with peer 2 carries the typed body.
        await(() -> "For the trip".equals(newest(server, 2).get("body")));

        Map<?, ?> sent = newest(server, 2);
        // The attachment order on the server follows the strip: photo, VK document, local file.
        assertEquals(3, ((List<?>) sent.get("attachments")).size());
        Map<?, ?> uploadedPhoto = attachment(sent, 0, "photo");
        // The photo must belong to user 1 and keep the 40-pixel width of the file written above.
        assertEquals(1, number(uploadedPhoto, "owner_id"));
        assertEquals(40, number(uploadedPhoto, "width"));
        // served fetches the URL from the server, so the photo_604 copy must equal the written PNG
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served((String) uploadedPhoto.get("photo_604")));
        assertEquals("map.png", attachment(sent, 1, "doc").get("title"));
        Map<?, ?> uploadedFile = attachment(sent, 2, "doc");
        assertEquals("txt", uploadedFile.get("ext"));
        // The retried upload must hold the text written before the retry, read back through its
        // URL.
        assertEquals("tent, stove, map", new String(served((String) uploadedFile.get("url")), StandardCharsets.UTF_8));
    }

    @Test
    public void cameraPhotoIsTakenInAfterTheScreenWasRecreated() throws Exception {
        // A camera handler lets the capture intent resolve.
        installHandler(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // As on a device, the public folders lie in external storage, which the app's file provider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A bare FragmentActivity hosts PickImagesFragment directly, without any conversation.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PickImagesFragment.createFragment(PickImagesFragment.class, null)).commitNow();
        RecyclerView images = controller.get().findViewById(R.id.rv_images);
        await(() -> images.getChildCount() > 0);
        images.getChildAt(0).findViewById(R.id.vg_camera).performClick();
        // The request code is kept so the result can be delivered to the recreated activity.
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;

        // The screen is recreated (turned) while the camera app is in front; then the photo comes back.
        Bundle state = new Bundle();
        // Pause, stop, save state and destroy run in lifecycle order, and the new activity is set
        // up from the saved bundle.
        controller.pause().stop().saveInstanceState(state).destroy();
        FragmentActivity recreated = Robolectric.buildActivity(FragmentActivity.class).setup(state).get();
        // onActivityResult is called through reflection with null data. The photo must be handled
        // from what survived the recreation.
        ReflectionHelpers.callInstanceMethod(recreated, "onActivityResult", ClassParameter.from(int.class, request),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The first file in the public Pictures folder must be the path handed to the media
        // scanner.
        assertEquals(pictures.listFiles()[0].getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
    }

    @Test
    public void attachmentsInMessagesOpenGalleryVideoMapLinkAndDocument() throws Exception {
        // Three incoming messages from peer 3 add a photo, a geo point and a link. The video and
        // document tapped later are not added here.
        server.receiveMessage(3, 3, "From the trip", "photo2_1");
        server.receiveMessage(3, 3, "We are here", "geo:59.93,30.31");
        server.receiveMessage(3, 3, "Read this", "https://messenger-config.example/trip.html");
        // A browser handler lets https VIEW intents resolve.
        installHandler(Intent.ACTION_VIEW, null, "https");
        BaseDialogFragment fragment = openConversation(3);
        ShadowActivity screen = shadowOf(fragment.getActivity());
        RecyclerView messages = fragment.getView().findViewById(R.id.rv_messages);
        // The test waits until a link view is bound, which means the received messages are on
        // screen.
        await(() -> !findAll(messages, AttachmentLinkView.class).isEmpty());

        // A link opens in the browser, a place in the maps app (from the sheet).
        scrollTo(messages, AttachmentLinkView.class).performClick();
        // The link tap starts a VIEW intent with the message's URL.
        assertEquals("https://messenger-config.example/trip.html", screen.getNextStartedActivity().getDataString());
        scrollTo(messages, AttachmentGeoView.class).performClick();
        UiSteps.idleFor(300);
        // The geo tap opens a sheet whose open-map entry targets the maps package, with the
        // coordinates repeated as the query.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_map).performClick();
        Intent map = screen.getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", map.getPackage());
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:59.93,30.31?q=59.93,30.31"));

        // The photo: the gallery downloads the best size to Downloads and copies its link.
        scrollTo(messages, AttachmentGalleryItem.class, item -> "photo".equals(item.getType())).performClick();
        UiSteps.idleFor(200);
        // The overlay sits in the decor view of the latest dialog's window.
        AttachmentGalleryOverlay overlay = findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AttachmentGalleryOverlay.class).get(0);
        overlay.findViewById(R.id.iv_menu).performClick();
        clickMenuItem(R.string.menu_copy_link);
        // Copy link puts the photo's URL on the clipboard.
        assertEquals("https://sun1.userapi.com/p2_1.png", clipboardText());
        overlay.findViewById(R.id.iv_menu).performClick();
        clickMenuItem(R.string.menu_download);
        // The download runs in a service that has to be started by hand.
        UiSteps.startService(shadowOf(app).getNextStartedService());
        // isComplete is polled until the download notification reports completion.
        await(this::isComplete);
        // The saved file must match the served bytes exactly.
        assertArrayEquals(served("https://sun1.userapi.com/p2_1.png"), Files.readAllBytes(downloaded("p2_1.png").toPath()));
        overlay.findViewById(R.id.iv_close).performClick();

        // The video: play opens its page (re-fetched with video.get), copy link copies it, download takes the MP4.
        scrollTo(messages, AttachmentGalleryItem.class, item -> "video".equals(item.getType())).performClick();
        UiSteps.idleFor(200);
        overlay = findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AttachmentGalleryOverlay.class).get(0);
        // The duration is shown as minutes and seconds, here 42 seconds.
        assertEquals("00:42", ((TextView) overlay.findViewById(R.id.tv_video)).getText().toString());
        overlay.findViewById(R.id.iv_video).performClick();
        // The started activity is polled for instead of read at once, because play first refetches
        // the video.
        await(() -> screen.peekNextStartedActivity() != null);
        assertEquals("https://vk.com/video_ext.php?oid=3&id=1", screen.getNextStartedActivity().getDataString());
        overlay.findViewById(R.id.iv_menu).performClick();
        clickMenuItem(R.string.menu_copy_link);
        await(() -> "https://vk.com/video_ext.php?oid=3&id=1".equals(clipboardText()));
        // Play and copy link together account for exactly two video.get calls.
        assertEquals(2, server.calls("video.get").size());
        overlay.findViewById(R.id.iv_menu).performClick();
        clickMenuItem(R.string.menu_download);
        // Download starts a service whose url extra is the MP4. That service is not run here.
        assertEquals("https://sun1.userapi.com/v3_1.mp4", shadowOf(app).getNextStartedService().getStringExtra("url"));
        overlay.findViewById(R.id.iv_close).performClick();

        // A document opens the document sheet.
        scrollTo(messages, AttachmentDocFileView.class).performClick();
        UiSteps.idleFor(300);
        // The document sheet is recognised by its save entry.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.vg_save) != null);
    }

    private boolean isComplete() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(manager).getNotification(40964);
        // The download is complete once the notification's big text starts with the completion
        // string. A missing notification gives false.
        return n != null && String.valueOf(shadowOf(n).getBigText()).startsWith(app.getString(R.string.download_complete));
    }

    @Test
    public void documentSheetSavesDownloadsCopiesAndOpensTheDocument() throws Exception {
        installHandler(Intent.ACTION_VIEW, null, "https");
        BaseDialogFragment fragment = openConversation(3);
        RecyclerView messages = fragment.getView().findViewById(R.id.rv_messages);
        // There must be at least one message row, and the document view is then found by
        // scrolling.
        await(() -> messages.getAdapter().getItemCount() > 0);
        AttachmentDocFileView document = scrollTo(messages, AttachmentDocFileView.class);

        // A long tap also opens the document sheet.
        document.performLongClick();
        UiSteps.idleFor(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.vg_save).performClick();
        // Saving must end with the success toast.
        await(() -> app.getString(R.string.document_save_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The server now lists the saved copy, titled plan.txt, first among user 1's documents.
        Map<?, ?> saved = (Map<?, ?>) ((List<?>) ((Map<?, ?>) server.call("docs.get", "owner_id", "1")).get("items")).get(0);
        assertEquals("plan.txt", saved.get("title"));
        // User 1 has three documents in all after the save.
        assertEquals(3, ((Number) ((Map<?, ?>) server.call("docs.get", "owner_id", "1")).get("count")).intValue());

        document.performClick();
        UiSteps.idleFor(300);
        // The test downloads through the sheet, runs the recorded service and waits for
        // completion.
        ShadowDialog.getLatestDialog().findViewById(R.id.vg_download).performClick();
        UiSteps.startService(shadowOf(app).getNextStartedService());
        await(this::isComplete);
        // The downloaded file in Downloads is named 1.txt and holds the document's text.
        assertEquals("Saturday 9:00 - meet at the station.\n", new String(Files.readAllBytes(downloaded("1.txt").toPath()), StandardCharsets.UTF_8));

        document.performClick();
        UiSteps.idleFor(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.vg_copy_link).performClick();
        // Copy link gives the document's page URL.
        assertEquals("https://vk.com/doc3_1", clipboardText());

        document.performClick();
        UiSteps.idleFor(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.vg_open_with).performClick();
        // Open with starts a VIEW intent on that same URL, which the https handler installed above
        // resolves.
        Intent open = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://vk.com/doc3_1", open.getDataString());
    }
}
