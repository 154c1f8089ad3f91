/*
 * Builds a list dialog of message actions from two flags and maps a tapped row back to one
 * callback method. show() builds two lists side by side, one of action codes and one of row
 * titles, so a row index picks the same entry in both. The flags are read only when show() runs,
 * so the setters must come first. The callback is read only when a row is tapped, so it may be set
 * before or after show().
 */
package ru.belmevio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;

/**
 * The actions on one message: reply, forward, copy (only when the message has text), edit (only
 * for a recent outgoing message) and delete.
 */
public class MessageActionsDialog extends AbstractDialogProvider {

    /**
     * These codes are keys stored in the actions list, not row positions. Positions shift whenever
     * copy or edit is left out.
     */
    private static final int ACTION_REPLY = 0;
    private static final int ACTION_FORWARD = 1;
    private static final int ACTION_COPY = 2;
    private static final int ACTION_EDIT = 3;
    private static final int ACTION_DELETE = 4;

    private final Context context;
    private boolean textAvailable = false;
    private boolean recentOutgoing = false;
    private MessageActionCallback callback;

    public MessageActionsDialog(Context context) {
        this.context = context;
    }

    public MessageActionsDialog setTextAvailable(boolean textAvailable) {
        this.textAvailable = textAvailable;
        return this;
    }

    public MessageActionsDialog setRecentOutgoing(boolean recentOutgoing) {
        this.recentOutgoing = recentOutgoing;
        return this;
    }

    public MessageActionsDialog setCallback(MessageActionCallback callback) {
        this.callback = callback;
        return this;
    }

    public Dialog show() {
        // actions and titles grow together, so index i in one always matches index i in the other;
        // the click handler depends on this. Example: with textAvailable false and recentOutgoing
        // true, the rows are reply, forward, edit, delete, so row 2 maps to ACTION_EDIT, not
        // ACTION_COPY.
        final List<Integer> actions = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        actions.add(ACTION_REPLY);
        titles.add(context.getString(R.string.menu_reply));
        actions.add(ACTION_FORWARD);
        titles.add(context.getString(R.string.menu_forward));
        if (textAvailable) {
            actions.add(ACTION_COPY);
            titles.add(context.getString(R.string.menu_copy_text));
        }
        if (recentOutgoing) {
            actions.add(ACTION_EDIT);
            titles.add(context.getString(R.string.menu_edit));
        }
        actions.add(ACTION_DELETE);
        titles.add(context.getString(R.string.menu_delete));

        AlertDialog dialog = new AlertDialog.Builder(context, getDialogTheme(context, 0))
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback, tapping any row only closes the dialog, as a list item
                        // tap does by default.
                        if (callback == null) {
                            return;
                        }
                        switch (actions.get(which)) {
                            case ACTION_REPLY:
                                callback.onReply();
                                break;
                            case ACTION_FORWARD:
                                callback.onForward();
                                break;
                            case ACTION_COPY:
                                callback.onCopy();
                                break;
                            case ACTION_EDIT:
                                callback.onEdit();
                                break;
                            case ACTION_DELETE:
                                callback.onDelete();
                                break;
                        }
                    }
                })
                .create();
        dialog.show();

        return dialog;
    }

    /**
     * Each tap calls exactly one of these methods, chosen by the action code stored for the tapped
     * row.
     */
    public interface MessageActionCallback {
        void onReply();

        void onForward();

        void onCopy();

        void onEdit();

        void onDelete();
    }

}
