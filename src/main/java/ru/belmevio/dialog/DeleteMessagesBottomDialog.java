/*
 * Bottom sheet that confirms deleting messages. Its title is a plural built from count, an
 * optional description block explains the scope, and a switch chooses that scope. The fluent
 * setters must be applied before the content view is built, because createContentView reads them
 * once. Apply reports the switch state to DeleteCallback and dismisses, cancel only dismisses, and
 * every dismissal calls onDismissed while a callback is still set.
 */
package ru.belmevio.dialog;

import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import ru.belmevio.R;
import ru.belmevio.fragment.BaseBottomSheetFragment;

public class DeleteMessagesBottomDialog extends BaseBottomSheetFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vg_description)
    ViewGroup vgDescription;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_apply)
    TextView tvApply;
    @BindView(R.id.s_switch)
    SwitchCompat sSwitch;
    /**
     * Chooses the description text: 2 and 4 show the companion text, 3 the for-all text, and any
     * other value keeps the layout's own text.
     */
    private int mode = 0;
    /**
     * Used both to pick the plural form and as its format argument; it defaults to 0.
     */
    private int count = 0;
    /**
     * Also sets the sheet size, using the full height when true and the tiny height when false.
     */
    private boolean descriptionVisible = true;
    private DeleteCallback callback;

    public static DeleteMessagesBottomDialog newInstance() {
        return create(DeleteMessagesBottomDialog.class, R.layout.layout_dialog_delete_messages);
    }

    public DeleteMessagesBottomDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public DeleteMessagesBottomDialog setCallback(DeleteCallback callback) {
        this.callback = callback;
        return this;
    }

    public DeleteMessagesBottomDialog setDescriptionVisible(boolean descriptionVisible) {
        this.descriptionVisible = descriptionVisible;
        return this;
    }

    @Override
    protected int getDialogWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);
    }

    public DeleteMessagesBottomDialog setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    protected int getDialogHeight() {
        // Matches getPeekHeight, since both depend on descriptionVisible.
        return getContext().getResources().getDimensionPixelSize(
                descriptionVisible ? R.dimen.dialog_messages_delete_height : R.dimen.dialog_messages_delete_tiny_height
        );
    }

    @Override
    protected View createContentView(int layoutId) {
        View view = View.inflate(getContext(), layoutId, null);
        // Binding must come before the setup below, which dereferences every bound field.
        bindViews(this, view);

        // For example, count 5 gives getQuantityString(plurals, 5, 5), which picks the plural form
        // for 5 and puts 5 into it.
        tvTitle.setText(getResources().getQuantityString(R.plurals.delete_messages_plurals, count, count));
        if (descriptionVisible) {
            vgDescription.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden block takes no space in the smaller sheet.
            vgDescription.setVisibility(View.GONE);
        }

        switch (mode) {
            case 2:
            case 4:
                tvDescription.setText(getString(R.string.delete_messages_for_companion));
                break;
            case 3:
                tvDescription.setText(getString(R.string.delete_messages_for_all));
                break;
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The switch's checked state is passed as forAll.
                    callback.onDeleteConfirmed(sSwitch.isChecked());
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    protected int getPeekHeight() {
        return getContext().getResources().getDimensionPixelSize(
                descriptionVisible ? R.dimen.dialog_messages_delete_height : R.dimen.dialog_messages_delete_tiny_height
        );
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so a dismissal that reaches onDismiss after this
        // point does not call onDismissed.
        callback = null;
        unbindViews();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            // Also runs after apply, so onDismissed follows onDeleteConfirmed.
            callback.onDismissed();
        }
    }

    public interface DeleteCallback {
        void onDeleteConfirmed(boolean forAll);

        void onDismissed();
    }

}
