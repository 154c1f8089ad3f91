/*
 * Shows a wall post attachment as a one-line description and forwards clicks to the listener.
 * setPost stores the post and picks the description. The click handlers set in the constructor log
 * an analytics event and then pass that stored post to the listener, if one is set.
 */
package ru.belmevio.view.attachment.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiPost;

import ru.belmevio.R;
import ru.belmevio.stuff.analytics.Analytics;
import ru.belmevio.view.attachment.BaseAttachmentView;

public class AttachmentWallView extends BaseAttachmentView {

    @BindView(R.id.tv_description)
    TextView tvDescription;

    /**
     * Stored by setPost and read later by both click handlers.
     */
    private VKApiPost post;

    public AttachmentWallView(Context context) {
        this(context, null);
    }

    public AttachmentWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_wall, this, true);
        ButterKnife.bind(this);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("message_attachments", "wall", "click", null);
                if (listener != null) listener.onAttachmentClick(post);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Analytics.getInstance().logEvent("message_attachments", "wall", "long_click", null);
                if (listener != null) listener.onAttachmentLongClick(post);
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
    }

    public AttachmentWallView setPost(VKApiPost post) {
        this.post = post;
        // Text takes priority. With empty text the attachment count is shown; for example, 3
        // attachments give the plural string for 3. With neither, it shows three dots.
        if (!TextUtils.isEmpty(post.text)) {
            tvDescription.setText(post.text);
        } else if (post.attachments.size() > 0) {
            tvDescription.setText(getResources().getQuantityString(R.plurals.attachment_plurals, post.attachments.size(), post.attachments.size()));
        } else {
            tvDescription.setText("...");
        }
        return this;
    }
}
