/*
 * An emoji-capable text field with two keyboard modes. In send mode, the keyboard action key or a
 * hardware Enter calls the SendListener; in newline mode, they insert a line break instead. Each
 * setup method replaces the input type, IME options and editor-action listener set by the other,
 * and the constructor starts in newline mode.
 */
package ru.belmevio.view.message;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.belmevio.R;
import ru.belmevio.dependencies.emoji.EmojiEditText;
import ru.belmevio.utils.Logger;

public class MessageEditText extends EmojiEditText {

    private SendListener sendListener;

    public MessageEditText(Context context) {
        this(context, null);
    }

    public MessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupNewlineMode();
    }

    /**
     * Leaves out TYPE_TEXT_FLAG_MULTI_LINE and ties the action key to IME_ACTION_SEND, labelled
     * with the ok string.
     */
    public void setupSendMode() {
        setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setImeActionLabel(getResources().getString(R.string.ok), EditorInfo.IME_ACTION_SEND);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.logInfo("----- actionId=" + actionId);

                // A null event means the keyboard's action key. Send notifies the listener, Next
                // and Go are consumed with no effect, and any other action returns false so
                // default handling applies.
                if (event == null) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEND:
                            if (sendListener != null)
                                sendListener.onSend();
                            return true;
                        case EditorInfo.IME_ACTION_NEXT:
                            return true;
                        case EditorInfo.IME_ACTION_GO:
                            return true;
                    }
                } else if (actionId == EditorInfo.IME_NULL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && sendListener != null)
                        sendListener.onSend();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Adds the multi-line flag and IME_ACTION_NONE, so the action key reaches the listener below,
     * which inserts a break.
     */
    public void setupNewlineMode() {
        setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setImeActionLabel(getResources().getString(R.string.ok), EditorInfo.IME_ACTION_NONE);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NONE);

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.logInfo("----- actionId=" + actionId);

                if (event == null) {
                    switch (actionId) {
                        // Falls through to the line break insert below.
                        case EditorInfo.IME_ACTION_NONE:
                            break;
                        case EditorInfo.IME_ACTION_NEXT:
                            return true;
                        case EditorInfo.IME_ACTION_GO:
                            return true;
                        default:
                            return false;
                    }
                } else if (actionId == EditorInfo.IME_NULL) {
                    // Consumes the key-up half of a hardware Enter, so only the key-down inserts
                    // and each press gives one break.
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        return true;
                } else {
                    return false;
                }

                // The line break goes at the cursor, replacing any selected text.
                int start = Math.max(getSelectionStart(), 0);
                // getSelectionStart and getSelectionEnd return -1 when there is no cursor, so both
                // are clamped to 0. min and max then order a backwards selection: start 7 and end
                // 3 replace the range 3..7 with one newline.
                int end = Math.max(getSelectionEnd(), 0);
                getText().replace(Math.min(start, end), Math.max(start, end), "\n");
                return true;
            }
        });
    }

    public void setOnSendMessageListener(SendListener listener) {
        sendListener = listener;
    }

    /**
     * Called only from the send-mode listener.
     */
    public static interface SendListener {
        public void onSend();
    }
}
