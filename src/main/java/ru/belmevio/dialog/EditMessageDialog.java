/*
 * Shows an alert dialog with one text field holding a message's body and reports the edited text
 * to a callback when OK is clicked. The caller builds it with the message, may chain setCallback,
 * then calls show. The callback is read only at click time, so it may also be set after show.
 */
package ru.belmevio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.vk.sdk.api.model.VKApiMessage;

import java.util.ArrayList;

import ru.belmevio.R;
import ru.belmevio.attachment.VkMessageHelper;

/**
 * Edits the text of a message. On OK the callback gets the new text together with the message's
 * own attachments and location (-1 for each coordinate when it has none), so they are kept.
 */
public class EditMessageDialog extends AbstractDialogProvider {

    private final Context context;
    private final VKApiMessage message;
    private EditCallback callback;

    public EditMessageDialog(Context context, VKApiMessage message) {
        this.context = context;
        this.message = message;
    }

    public EditMessageDialog setCallback(EditCallback callback) {
        this.callback = callback;
        return this;
    }

    public Dialog show() {
        final EditText editText = new EditText(context);
        // A message with no body opens an empty field. Otherwise the cursor goes after the last
        // character, so typing appends to the text.
        if (message.body != null) {
            editText.setText(message.body);
            editText.setSelection(message.body.length());
        }

        AlertDialog dialog = new AlertDialog.Builder(context, getDialogTheme(context, 0))
                .setTitle(R.string.menu_edit)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // Attachment ids and coordinates are read from the message when OK is
                            // clicked, not when the dialog opened.
                            ArrayList<String> attachmentIds = VkMessageHelper.getAttachmentIds(message.attachments);
                            double latitude = message.geo != null ? message.geo.latitude : -1;
                            double longitude = message.geo != null ? message.geo.longitude : -1;
                            // The edited text is passed as typed, without trimming, and may be
                            // empty.
                            callback.onEditConfirmed(message.id, editText.getText().toString(), attachmentIds, latitude, longitude);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The created dialog is returned so the caller holds a handle to it, for example to
        // dismiss it.
        dialog.show();

        return dialog;
    }

    public interface EditCallback {
        void onEditConfirmed(int messageId, String body, ArrayList<String> attachmentIds, double latitude, double longitude);
    }

}
