/*
 * Inflates the sticker-category item layout into itself and shows a category's title; a tap
 * selects the view and reports it to a listener. Clicks never deselect, so clearing the previously
 * selected item is left to the caller.
 */
package ru.belmevio.view.stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;
import ru.belmevio.stuff.StickerCategory;

/**
 * Selectable item view showing a sticker category title.
 */
public class StickerCategoryView extends FrameLayout {

    /**
     * Called on each click that turns the view from unselected to selected, with the view that
     * became selected.
     */
    public interface OnCategoryClickListener {
        void onCategorySelected(StickerCategoryView categoryView);
    }

    private OnCategoryClickListener categoryListener;
    private StickerCategory category;

    @BindView(R.id.vg_container)
    ViewGroup vgContainer;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    public StickerCategoryView(Context context) {
        this(context, null);
    }

    public StickerCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must come before ButterKnife.bind, which looks up vg_container and tv_title among the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_sticker_category, this, true);
        ButterKnife.bind(this);

        this.setClickable(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an already selected item does nothing, so the listener never fires twice
                // for the same selection.
                if (!isSelected()) {
                    setSelected(true);
                    if (categoryListener != null) {
                        categoryListener.onCategorySelected(StickerCategoryView.this);
                    }
                }
            }
        });

        // Starts every instance unselected, so the first tap both selects it and notifies the
        // listener.
        setSelected(false);
    }

    /**
     * Stores the category and sets the title from its string resource id; a null category throws
     * here, since getTitleResId is called on it.
     */
    public StickerCategoryView setStickerCategory(StickerCategory stickerCategory) {
        this.category = stickerCategory;

        tvTitle.setText(category.getTitleResId());

        return this;
    }

    public StickerCategoryView setCategoryClickListener(OnCategoryClickListener categoryListener) {
        this.categoryListener = categoryListener;
        return this;
    }

    public StickerCategory getStickerCategory() {
        return category;
    }

}
