/*
 * Prompts for one line of text in an untitled alert dialog and hands the result to a callback.
 * show builds a throwaway instance and opens the dialog at once. It returns nothing, so the caller
 * gets no handle to the dialog.
 */
package ru.belmevio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import ru.belmevio.R;

/**
 * A single text field filled with the initial text. OK passes the trimmed text to the callback
 * unless it is empty; cancel passes nothing.
 */
public class InputDialog extends AbstractDialogProvider {

    public static void show(Context context, String initialText, InputCallback callback) {
        new InputDialog().open(context, initialText, callback);
    }

    private void open(Context context, String initialText, final InputCallback callback) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        if (initialText != null) {
            editText.setText(initialText);
            editText.setSelection(initialText.length());
        }

        new AlertDialog.Builder(context, getDialogTheme(context, 0))
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming comes first, so input of only spaces such as "  " counts as
                        // empty and the callback is not called, while " abc " arrives as "abc".
                        String text = editText.getText().toString().trim();
                        if (!text.isEmpty() && callback != null) {
                            callback.onInput(text);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public interface InputCallback {
        void onInput(String text);
    }

}
