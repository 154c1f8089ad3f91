/*
 * Serves messages and documents from the VkStubServer returned by StubSignIn.freshServer before
 * each test, and parses the answers into VKApiMessage and VKApiDocument. Their type names go
 * through AttachmentType.fromName and their type codes through DocumentType.fromCode. The test
 * then checks which view classes AttachmentViewFactory.createViews builds for the same message, in
 * order.
 */
package ru.belmevio.attachment;

import android.view.ContextThemeWrapper;
import android.view.View;

import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKAttachments;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ru.belmevio.R;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.view.attachment.message.AttachmentDocFileView;
import ru.belmevio.view.attachment.message.AttachmentDocGifView;
import ru.belmevio.view.attachment.message.AttachmentDocMediaView;
import ru.belmevio.view.attachment.message.AttachmentDocVoiceView;
import ru.belmevio.view.attachment.message.AttachmentGalleryView;
import ru.belmevio.view.attachment.message.AttachmentGeoView;
import ru.belmevio.view.attachment.message.AttachmentLinkView;
import ru.belmevio.view.attachment.message.AttachmentStickerView;
import ru.belmevio.view.attachment.message.AttachmentViewFactory;
import ru.belmevio.view.attachment.message.AttachmentWallView;
import vkstub.VkStubServer;

import static org.junit.Assert.assertEquals;

/**
 * AttachmentType (by the API's type name) and DocumentType (by a document's type code) decide which view a message
 * attachment gets; here on what the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTypeTest {

    private VkStubServer server;

    @Before
    public void startServer() {
        server = StubSignIn.freshServer();
    }

    private VKApiMessage served(int messageId) throws Exception {
        // The messages.getById answer is a map whose "items" list holds the message as a map. The
        // first item is turned into JSONObject and parsed the way an API answer would be.
        Map<?, ?> answer = (Map<?, ?>) server.call("messages.getById", "message_ids", String.valueOf(messageId));
        return new VKApiMessage(new JSONObject((Map<?, ?>) ((List<?>) answer.get("items")).get(0)));
    }

    private static List<Class<?>> viewsOf(VKApiMessage message) {
        List<Class<?>> classes = new ArrayList<>();
        // Only the view classes are kept, so the expected lists can be compared by type and order.
        for (View view : AttachmentViewFactory.createViews(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Vk), message, true, null)) classes.add(view.getClass());
        return classes;
    }

    @Test
    public void attachmentTypeNamesPickTheirViews() throws Exception {
        // Six things are attached: photo, video, wall post, sticker, link and place. The place
        // does not come back in attachments but as message.geo.
        int id = server.receiveMessage(3, 3, "All of it", "photo2_1", "video3_1", "wall-1_1", "sticker1001",
                "https://messenger-config.example/trip.html", "geo:59.93,30.31");
        VKApiMessage message = served(id);
        List<AttachmentType> types = new ArrayList<>();
        for (VKAttachments.VKApiAttachment attachment : message.attachments) types.add(AttachmentType.fromName(attachment.getType()));
        // Only five entries appear because the place is read from message.geo.
        assertEquals(Arrays.asList(AttachmentType.PHOTO, AttachmentType.VIDEO, AttachmentType.WALL, AttachmentType.STICKER, AttachmentType.LINK), types);
        assertEquals(AttachmentType.GEO, AttachmentType.fromName(message.geo.getType()));
        // A name in a different letter case still maps to PHOTO.
        assertEquals(AttachmentType.PHOTO, AttachmentType.fromName("Photo"));
        // A name with no matching type maps to UNKNOWN.
        assertEquals(AttachmentType.UNKNOWN, AttachmentType.fromName("poll"));

        // The photo and the video share one gallery, which leads; the place follows it.
        assertEquals(Arrays.asList(AttachmentGalleryView.class, AttachmentGeoView.class, AttachmentWallView.class,
                AttachmentStickerView.class, AttachmentLinkView.class), viewsOf(message));
    }

    @Test
    public void documentTypeCodesPickTheirViews() throws Exception {
        String[] docs = {"3_1", "-1_100", "1_2", "2_3", "2_2"};
        int id = server.receiveMessage(3, 3, "Files", "doc3_1");
        VKApiMessage message = served(id);
        // The document the message arrived with is dropped. The message's attachments are then
        // rebuilt from the docs.getById answer, in the order the ids were asked for.
        message.attachments.clear();
        List<DocumentType> types = new ArrayList<>();
        for (Object json : (List<?>) server.call("docs.getById", "docs", String.join(",", docs))) {
            VKApiDocument document = new VKApiDocument(new JSONObject((Map<?, ?>) json));
            types.add(DocumentType.fromCode(document.type));
            message.attachments.add(document);
        }
        assertEquals(Arrays.asList(DocumentType.TEXT, DocumentType.ZIP, DocumentType.IMAGE, DocumentType.GIF, DocumentType.AUDIO), types);
        // TEXT and ZIP documents both get AttachmentDocFileView; IMAGE, GIF and AUDIO each get
        // their own view.
        assertEquals(Arrays.asList(AttachmentDocFileView.class, AttachmentDocFileView.class, AttachmentDocMediaView.class,
                AttachmentDocGifView.class, AttachmentDocVoiceView.class), viewsOf(message));

        // A code the app does not know gives no view.
        assertEquals(DocumentType.UNKNOWN, DocumentType.fromCode(0));
        ((VKApiDocument) message.attachments.get(0)).type = 9;
        assertEquals(Arrays.asList(AttachmentDocFileView.class, AttachmentDocMediaView.class, AttachmentDocGifView.class,
                AttachmentDocVoiceView.class), viewsOf(message));
    }
}
