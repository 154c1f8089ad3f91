/*
 * A card that shows a forwarded message summary, its text and message count, with a cancel button.
 * bindForward fills the views from a Forward, keeps it for getForward and hooks the cancel button
 * to the EventListener. The listener is looked up at click time, so it may be set before or after
 * binding.
 */
package ru.belmevio.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;
import ru.belmevio.model.persistant.Forward;

public class ForwardView extends FrameLayout {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_description)
    TextView tvDescription;


    @BindView(R.id.iv_cancel)
    ImageView ivCancel;


    /**
     * Null until bindForward is first called.
     */
    private Forward forward;
    private EventListener eventListener;

    public ForwardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_attach_forward, this, true);
        ButterKnife.bind(this);
    }

    public ForwardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForwardView(Context context) {
        this(context, null);
    }


    public ForwardView bindForward(@NonNull Forward forward) {
        this.forward = forward;
        tvTitle.setText(forward.getText());
        // A count of 3 gives "3 " followed by the messages string in lower case.
        tvDescription.setText(String.valueOf(forward.getMessageCount()) + " " + getContext().getString(R.string.messages).toLowerCase());
        // The click handler is attached only here, so before the first bind the cancel button does
        // nothing.
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null)
                    eventListener.onCancel();
            }
        });
        return this;
    }

    public Forward getForward() {
        return forward;
    }

    public void setOnEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onCancel();
    }
}
