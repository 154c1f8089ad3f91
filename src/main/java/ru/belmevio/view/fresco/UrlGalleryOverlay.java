/*
 * Draws the overlay for a gallery of images given by URL: close and menu buttons plus a "position
 * / count" title. It works like the attachment overlay but has no video group, and its menu
 * handles only download. Clicks reach the UrlGalleryListener set through setListener and are
 * dropped while none is set.
 */
package ru.belmevio.view.fresco;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;

public class UrlGalleryOverlay extends RelativeLayout {

    /**
     * Zero-based index and total count. The title reads position + 1 over count, so 0 and 4 give
     * "1 / 4".
     */
    private int position = 0, count = 0;
    private UrlGalleryListener listener;

    @BindView(R.id.iv_close) ImageView ivClose;
    @BindView(R.id.iv_menu) ImageView ivMenu;
    @BindView(R.id.tv_title) TextView tvTitle;

    public UrlGalleryOverlay(Context context) {
        this(context, null);
    }

    public UrlGalleryOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlGalleryOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_gallery_overlay_for_url, this, true);

        ButterKnife.bind(this);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        ivMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    private void showMenu(View root) {
        // Uses the default popup style, unlike the attachment overlay's themed menu.
        final PopupMenu popup = new PopupMenu(getContext(), root);
        popup.inflate(R.menu.popup_gallery_url);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any other item in the inflated menu is ignored.
                if (item.getItemId() == R.id.action_download) {
                    if (listener != null) {
                        listener.onDownload();
                    }
                }
                // Returns false, so the click is reported as not handled.
                return false;
            }
        });
        popup.show();
    }

    public UrlGalleryOverlay setPosition(int position) {
        this.position = position;

        tvTitle.setText((position + 1) + " / " + count);

        return this;
    }

    public UrlGalleryOverlay setListener(UrlGalleryListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Rewrites the title with the current position. setCount and setPosition can therefore be
     * called in either order, and whichever runs last leaves the title correct.
     */
    public UrlGalleryOverlay setCount(int count) {
        this.count = count;

        tvTitle.setText((position + 1) + " / " + count);

        return this;
    }

    public int getPosition() {
        return position;
    }

    public interface UrlGalleryListener {
        void onClose();
        void onDownload();
    }

}
