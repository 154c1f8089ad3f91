/*
 * Builds VKApiMessage values from JSON text and fills type, attachments_count and
 * fwd_messages_count through MessageType, as the preview helper describes. It then checks the
 * one-line text from buildPlainPreview against the app's string and plural resources. The cases
 * cover plain text, one attachment, voice versus audio documents, counted forwards and
 * attachments, and system actions.
 */
package ru.belmevio.attachment;

import android.content.Context;

import com.vk.sdk.api.model.VKApiMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belmevio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageTypeTest {

    /**
     * One photo attachment in API form, reused for the single and the multiple attachment cases.
     */
    private static final String PHOTO = "{\"type\":\"photo\",\"photo\":{\"id\":5,\"owner_id\":1}}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textAndSingleAttachmentsGetTheirLabel() throws Exception {
        assertEquals("Hello there", preview("{\"id\":1,\"out\":0,\"body\":\"Hello there\"}"));
        // With out = 1 and an empty body, the label gets the "you" prefix and shows the photo
        // name.
        assertEquals(context.getString(R.string.you) + ": " + context.getString(R.string.attachment_photo),
                preview("{\"id\":2,\"out\":1,\"body\":\"\",\"attachments\":[" + PHOTO + "]}"));
        assertEquals(context.getString(R.string.attachment_sticker),
                preview("{\"id\":3,\"attachments\":[{\"type\":\"sticker\",\"sticker\":{\"id\":9}}]}"));
    }

    @Test
    public void aVoiceMessageIsToldApartFromAnAudioDocument() throws Exception {
        // Both documents carry the same type code; only the preview.audio_msg object tells the
        // voice message apart from the audio file.
        assertEquals(context.getString(R.string.attachment_doc_voice), preview("{\"id\":4,\"attachments\":[{\"type\":\"doc\","
                + "\"doc\":{\"id\":7,\"type\":5,\"preview\":{\"audio_msg\":{\"duration\":3}}}}]}"));
        assertEquals(context.getString(R.string.attachment_doc_audio),
                preview("{\"id\":5,\"attachments\":[{\"type\":\"doc\",\"doc\":{\"id\":8,\"type\":5}}]}"));
    }

    @Test
    public void forwardsAndSeveralAttachmentsAreCounted() throws Exception {
        String forwards = preview("{\"id\":6,\"body\":\"\",\"fwd_messages\":[{\"body\":\"a\"},{\"body\":\"b\"}]}");
        // Two forwards give the plural string for 2, and it must begin with the count.
        assertEquals(context.getResources().getQuantityString(R.plurals.fwd_message_plurals, 2, 2), forwards);
        assertTrue(forwards.startsWith("2 "));

        // Three photos are counted instead of being named as a photo.
        String attachments = preview("{\"id\":7,\"attachments\":[" + PHOTO + "," + PHOTO + "," + PHOTO + "]}");
        assertEquals(context.getResources().getQuantityString(R.plurals.attachment_plurals, 3, 3), attachments);
        assertTrue(attachments.startsWith("3 "));
    }

    @Test
    public void aSystemActionWinsOverItsAttachments() throws Exception {
        // An action gives the system message label even though a photo is attached.
        assertEquals(context.getString(R.string.system_message), preview("{\"id\":8,\"action\":\"chat_photo_update\","
                + "\"attachments\":[" + PHOTO + "]}"));
    }

    /** The message as the dialogs list gets it from messages.getDialogs, labelled as VkApi.loadDialogs does. */
    private String preview(String json) throws Exception {
        VKApiMessage message = new VKApiMessage(new JSONObject(json));
        // The type field stores the code of the MessageType picked for the message, and both
        // counts are also worked out by MessageType. All three are set before the preview is
        // built.
        message.type = MessageType.typeOf(message).getCode();
        message.attachments_count = MessageType.attachmentCount(message);
        message.fwd_messages_count = MessageType.forwardCount(message);
        return MessageType.buildPlainPreview(context, message);
    }
}
