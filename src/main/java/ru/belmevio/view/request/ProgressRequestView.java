/*
 * Shows a progress state by inflating its layout into itself as a child. It then binds views and
 * turns off clickable and focusable on itself, so it does not take clicks or keyboard focus.
 */
package ru.belmevio.view.request;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.ButterKnife;

import ru.belmevio.R;

public class ProgressRequestView extends BaseRequestView {

    public ProgressRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_request_progress, this, true);
        ButterKnife.bind(this);

        setClickable(false);
        setFocusable(false);
    }
}
