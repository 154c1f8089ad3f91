/*
 * A flat button made of a background image, an icon and a caption, inflated from its layout and
 * bound through ButterKnife. All configuration happens once, in the constructor, from XML
 * attributes. The content color list drives both the caption text and the icon tint, so the two
 * change together across states, while the background gets only a single color.
 */
package ru.belmevio.view.attachment_pick;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class IconedFlatButton extends FrameLayout {
    @BindView(R.id.iv_background) TintableImageView ivBackground;
    @BindView(R.id.iv_icon) TintableImageView ivIcon;
    @BindView(R.id.tv_caption) TextView tvCaption;

    public IconedFlatButton(Context context) {
        this(context, null);
    }

    public IconedFlatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconedFlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_iconed_flat_button, this, true);
        ButterKnife.bind(this);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.IconedFlatButton, defStyleAttr, 0);

            // -1 marks an unset icon, and a drawable that fails to resolve is skipped, leaving the
            // layout's default.
            int icon = a.getResourceId(R.styleable.IconedFlatButton_ifb_icon, -1);
            if (icon != -1) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, icon);
                if (iconDrawable != null) {
                    ivIcon.setTintedImageDrawable(iconDrawable);
                }
            }

            // A missing caption comes back as null and is passed to the TextView unchanged.
            String caption = a.getString(R.styleable.IconedFlatButton_ifb_caption);
            tvCaption.setText(caption);

            ColorStateList textColors = a.getColorStateList(R.styleable.IconedFlatButton_ifb_contentColor);
            if (textColors != null) {
                tvCaption.setTextColor(textColors);
                ivIcon.setTint(textColors);
            }

            ColorStateList bgTextColors = a.getColorStateList(R.styleable.IconedFlatButton_ifb_background);
            if (bgTextColors != null) {
                // Only the list's default color is used, so any per-state entries in
                // ifb_background have no effect on the background.
                ivBackground.setTint(bgTextColors.getDefaultColor());
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup or cast throws.
            if (a != null) {
                a.recycle();
            }
        }
    }
}
