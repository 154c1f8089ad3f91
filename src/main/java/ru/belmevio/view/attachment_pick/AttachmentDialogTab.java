/*
 * A tab view for the attachment dialog. It inflates a layout holding a background image, an icon
 * image and a caption, binds them with ButterKnife, then reads the caption, icon and colors from
 * XML. Icon and background colors come in normal/selected pairs. Each pair is stored in fields and
 * turned into a state-keyed tint by createStateList. Later, setSelected pushes the stored single
 * colors straight onto the two images. Setters return this, so they can be chained after
 * construction.
 */
package ru.belmevio.view.attachment_pick;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;
import ru.belmevio.view.TintableImageView;

public class AttachmentDialogTab extends LinearLayout {

    @BindView(R.id.iv_icon_back) TintableImageView ivIconBack;
    @BindView(R.id.iv_icon) TintableImageView ivIcon;
    @BindView(R.id.tv_caption) TextView tvCaption;

    /**
     * Last values passed to setIconColors and setIconBackColors, read by setSelected; each stays 0
     * until its setter runs.
     */
    private int normalIconColor, selectedIconColor, normalBackColor, selectedBackColor;


    public AttachmentDialogTab(Context context) {
        this(context, null);
    }

    public AttachmentDialogTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentDialogTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation attaches the layout to this view and must come before bind, which looks up the
        // three child ids in it; the attribute code below then uses the bound fields.
        LayoutInflater.from(context).inflate(R.layout.layout_attachment_dialog_tab, this, true);
        ButterKnife.bind(this);

        TypedArray a = null;
        try {
            // -1 is the default for every lookup; colors are checked for presence with hasValue.
            a = context.obtainStyledAttributes(attrs, R.styleable.AttachmentDialogTab, defStyleAttr, 0);

            this.setCaption(a.getString(R.styleable.AttachmentDialogTab_adt_caption));

            int icon = a.getResourceId(R.styleable.AttachmentDialogTab_adt_icon, -1);
            if (icon != -1) {
                this.setIcon(icon);
            }

            int normalIconColor = a.getColor(R.styleable.AttachmentDialogTab_adt_color, -1);
            int selectedIconColor = a.getColor(R.styleable.AttachmentDialogTab_adt_selectedColor, -1);
            // A missing selected color falls back to the normal one, so setting only adt_color
            // gives the same color in both states.
            if (!a.hasValue(R.styleable.AttachmentDialogTab_adt_selectedColor)) selectedIconColor = normalIconColor;
            // Colors are applied only when the normal color is present; a selected color given
            // alone is ignored.
            if (a.hasValue(R.styleable.AttachmentDialogTab_adt_color)) {
                this.setIconColors(normalIconColor, selectedIconColor);
                // The selected state comes first and the empty, match-anything state last, because
                // a ColorStateList uses the first entry that matches.
                ivIcon.setTint(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                        new int[] {selectedIconColor, normalIconColor}));
            }

            int normalIconBackColor = a.getColor(R.styleable.AttachmentDialogTab_adt_backColor, -1);
            int selectedIconBackColor = a.getColor(R.styleable.AttachmentDialogTab_adt_backColorSelected, -1);
            if (!a.hasValue(R.styleable.AttachmentDialogTab_adt_backColorSelected)) selectedIconBackColor = normalIconBackColor;
            if (a.hasValue(R.styleable.AttachmentDialogTab_adt_backColor)) {
                this.setIconBackColors(normalIconBackColor, selectedIconBackColor);
                ivIconBack.setTint(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                        new int[] {selectedIconBackColor, normalIconBackColor}));
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * Builds a list from up to two colors, with -1 meaning absent. For selected=red and
     * normal=gray, the states are {{state_selected},{}} with colors {red, gray}. With only one
     * color there is one entry, and with both -1 the result is null.
     */
    private ColorStateList createStateList(int selectedColor, int normalColor) {
        ColorStateList cs = null;

        int[] colors = null;
        int[][] states = null;

        if (selectedColor != -1) {
            colors = new int[1];
            states = new int[1][];
            colors[colors.length-1] = selectedColor;
            states[states.length-1] = new int[] {android.R.attr.state_selected};
        }

        if (normalColor != -1) {
            if (colors == null) {
                colors = new int[1];
                states = new int[1][];
            } else {
                // A selected entry already exists here, so both arrays grow by one and are copied,
                // which puts the normal entry after it.
                int[] tmpColor = new int[colors.length + 1];
                int[][] tmpState = new int[states.length + 1][];
                System.arraycopy(colors, 0, tmpColor, 0, colors.length);
                System.arraycopy(states, 0, tmpState, 0, colors.length);
                colors = tmpColor;
                states = tmpState;
            }
            colors[colors.length-1] = normalColor;
            states[states.length-1] = new int[] {};
        }


        if (colors != null && colors.length > 0) {
            cs = new ColorStateList(states, colors);
        }

        return cs;
    }

    /**
     * The resource is resolved through AppCompatResources; a null drawable leaves the current icon
     * unchanged.
     */
    public AttachmentDialogTab setIcon(@DrawableRes int drawable) {
        Drawable icon = AppCompatResources.getDrawable(getContext(), drawable);
        if (icon != null) {
            ivIcon.setTintedImageDrawable(icon);
        }
        return this;
    }

    /**
     * Stores the pair for setSelected, then installs a state-list tint; if both colors are -1 no
     * list is built and the existing tint stays.
     */
    public AttachmentDialogTab setIconColors(int normalColor, int selectedColor) {
        this.normalIconColor = normalColor;
        this.selectedIconColor = selectedColor;
        ColorStateList cs = createStateList(selectedIconColor, normalIconColor);
        if (cs != null) {
            ivIcon.setTint(cs);
        }
        return this;
    }

    public AttachmentDialogTab setCaption(String caption) {
        tvCaption.setText(caption);
        return this;
    }

    public AttachmentDialogTab setIconBackColors(int normalColor, int selectedColor) {
        this.normalBackColor = normalColor;
        this.selectedBackColor = selectedColor;
        ColorStateList cs = createStateList(selectedBackColor, normalBackColor);
        if (cs != null) {
            ivIconBack.setTint(cs);
        }
        return this;
    }

    /**
     * Besides updating the view's selected state, this tints both images with the single stored
     * color for that state.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            ivIconBack.setTint(selectedBackColor);
            ivIcon.setTint(selectedIconColor);
        } else {
            ivIconBack.setTint(normalBackColor);
            ivIcon.setTint(normalIconColor);
        }
    }
}
