/*
 * Abstract FrameLayout base for request-state views; its constructors only pass their arguments
 * through, with 0 as the default style attribute.
 */
package ru.belmevio.view.request;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseRequestView extends FrameLayout {

    public BaseRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
