/*
 * A settings row made of an icon, a title, a description and a switch, set up from XML attributes
 * when the view is built. The type attribute chooses one of two modes. In BUTTON mode the switch
 * is hidden and taps on the row go to ClickListener; in SWITCH mode taps on the switch swap the
 * icon and go to CheckedListener. Title and description colors from the attributes are kept as the
 * enabled colors, and setEnabled swaps them for a themed colour. Listeners are set after
 * construction through chained setters and are read only when a click happens.
 */
package ru.belmevio.view.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.belmevio.R;
import ru.belmevio.utils.ThemeUtils;
import ru.belmevio.view.TintableImageView;

public class SettingsView extends FrameLayout {

    @BindView(R.id.iv_icon)
    TintableImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.s_switch)
    SwitchCompat sSwitch;

    /**
     * Either icon stays null when its attribute is missing; setIconDrawable then passes null to
     * the image view.
     */
    private Drawable uncheckedIcon, checkedIcon;
    private Type type;
    private CheckedListener checkedListener;
    private ClickListener clickListener;
    /**
     * Enabled text colors, captured during construction and restored by setEnabled(true).
     */
    private int titleColor;
    private int descriptionColor;

    public SettingsView(Context context) {
        this(context, null);
    }

    public SettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_settings, this, true);
        // Binds the views right after inflation, so every field is set before the attributes are
        // applied.
        ButterKnife.bind(this);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs,
                    R.styleable.SettingsView, defStyleAttr, 0);

            // Type 0 is BUTTON, 1 is SWITCH, and the default is BUTTON.
            type = Type.fromIndex(a.getInt(R.styleable.SettingsView_sv_settingType, 0));

            switch (type) {
                case BUTTON: {
                    sSwitch.setVisibility(GONE);
                    // Clears any checked-change listener on the hidden switch.
                    sSwitch.setOnCheckedChangeListener(null);

                    setClickable(true);
                    // The click reads clickListener when it happens, so a listener set after
                    // construction still takes effect.
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onClick();
                            }
                        }
                    });
                    break;
                }
                case SWITCH: {
                    sSwitch.setVisibility(VISIBLE);
                    // Uses a click listener rather than a checked-change listener, so setChecked
                    // called from code neither fires checkedListener nor runs twice.
                    sSwitch.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIconDrawable(sSwitch.isChecked());
                            if (checkedListener != null) {
                                checkedListener.onCheckedChanged(sSwitch.isChecked());
                            }
                        }
                    });

                    setClickable(false);
                    // In switch mode the row itself has no click listener.
                    setOnClickListener(null);
                    break;
                }
            }

            String title = a.getString(R.styleable.SettingsView_sv_title);
            tvTitle.setText(title);

            ColorStateList titleColorSelector = a.getColorStateList(R.styleable.SettingsView_sv_titleColor);
            if (titleColorSelector != null) {
                // Only the default colour of the state list is used; colours for other states are
                // ignored.
                tvTitle.setTextColor(titleColorSelector.getDefaultColor());
            }
            // Read back after the optional override, so it holds either the attribute colour or
            // the layout's own colour.
            titleColor = tvTitle.getCurrentTextColor();

            String description = a.getString(R.styleable.SettingsView_sv_description);
            setDescription(description);

            ColorStateList descriptionColorSelector = a.getColorStateList(R.styleable.SettingsView_sv_descriptionColor);
            if (descriptionColorSelector != null) {
                tvDescription.setTextColor(descriptionColorSelector.getDefaultColor());
            }
            descriptionColor = tvDescription.getCurrentTextColor();

            // -1 means the attribute was not given, and the icon then stays null.
            int unchecked = a.getResourceId(R.styleable.SettingsView_sv_icon, -1);
            if (unchecked != -1) {
                uncheckedIcon = AppCompatResources.getDrawable(context, unchecked);
            }

            // The icon is visible unless sv_iconVisible is set to false.
            int visibility = a.getBoolean(R.styleable.SettingsView_sv_iconVisible, true) ? VISIBLE : GONE;
            ivIcon.setVisibility(visibility);

            int checked = a.getResourceId(R.styleable.SettingsView_sv_iconChecked, -1);
            if (checked != -1) {
                checkedIcon = AppCompatResources.getDrawable(context, checked);
            }

            ColorStateList iconColor = a.getColorStateList(R.styleable.SettingsView_sv_iconTint);
            if (iconColor != null) {
                ivIcon.setTint(iconColor);
            }

            int iconBackgroundId = a.getResourceId(R.styleable.SettingsView_sv_iconBackground, -1);
            if (iconBackgroundId != -1) {
                ivIcon.setBackground(AppCompatResources.getDrawable(context, iconBackgroundId));
            }

            boolean checkedAttr = a.getBoolean(R.styleable.SettingsView_sv_checked, false);
            // Runs in BUTTON mode too, so sv_checked still picks which icon is shown even though
            // the switch is hidden.
            setChecked(checkedAttr);

            boolean enabled = a.getBoolean(R.styleable.SettingsView_sv_enabled, true);
            // Must come after titleColor and descriptionColor are captured, because setEnabled
            // reads them.
            setEnabled(enabled);

        } finally {
            if (a != null) {
                // Recycled in finally, so it is released even if applying an attribute throws.
                a.recycle();
            }
        }
    }

    private void setIconDrawable(boolean checked) {
        ivIcon.setTintedImageDrawable(checked ? checkedIcon : uncheckedIcon);
    }

    public SettingsView setDescription(String description) {
        // A null or empty description hides the line instead of leaving an empty gap.
        if (description == null || description.length() <= 0) {
            tvDescription.setVisibility(GONE);
        } else {
            tvDescription.setVisibility(VISIBLE);
            tvDescription.setText(description);
        }

        return this;
    }

    public SettingsView setCheckedListener(CheckedListener checkedListener) {
        this.checkedListener = checkedListener;
        return this;
    }

    public SettingsView setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public String getDescription() {
        return tvDescription.getText().toString();
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public Type getType() {
        return type;
    }

    /**
     * Updates the switch and the icon together, without notifying checkedListener.
     */
    public void setChecked(boolean checked) {
        sSwitch.setChecked(checked);
        setIconDrawable(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // While disabled, both texts use the theme's colorContent15 attribute; the enabled colours
        // are restored from the fields.
        tvTitle.setTextColor(enabled ? titleColor : ThemeUtils.resolveColorAttr(R.attr.colorContent15, getContext()));
        tvDescription.setTextColor(enabled ? descriptionColor : ThemeUtils.resolveColorAttr(R.attr.colorContent15, getContext()));
        sSwitch.setEnabled(enabled);
        sSwitch.setClickable(enabled);

        setClickable(enabled);
    }

    public enum Type {
        BUTTON, SWITCH;

        /**
         * Maps the sv_settingType integer to a constant by its ordinal: 0 gives BUTTON and 1 gives
         * SWITCH.
         */
        public static Type fromIndex(int pos) {
            if (pos > values().length) {
                return null;
            }
            return values()[pos];
        }
    }

    public interface CheckedListener {
        void onCheckedChanged(boolean on);
    }

    public interface ClickListener {
        void onClick();
    }
}
