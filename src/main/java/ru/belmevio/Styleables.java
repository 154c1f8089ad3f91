package ru.belmevio;

/**
 * Attribute arrays for obtainStyledAttributes. Callers read values by position, so each array
 * lists its attributes in the order of those positions (ascending ids, see res/values/attrs.xml).
 */
public final class Styleables {

    public static final class Styleable {

        public static final int[] AddresseeBehavior = {
                R.attr.addresseeTarget
        };

        public static final int[] AppbarTitleCollapsingBehavior = {
                R.attr.beginOffset, R.attr.collapsedTarget, R.attr.endOffset, R.attr.fadeEnabled
        };

        public static final int[] AppbarDescriptionCollapsingBehavior = {
                R.attr.beginOffset, R.attr.collapsedTarget, R.attr.endOffset
        };

        public static final int[] EmojiButton = {
                R.attr.emojiSize
        };

        public static final int[] EmojiEditText = {
                R.attr.emojiSize, R.attr.emojiTint
        };

        public static final int[] EmojiTextView = {
                R.attr.emojiSize, R.attr.emojiTint
        };

        public static final int[] ExtendedFloatingActionButton = {
                R.attr.animationType
        };

        public static final int[] OnlineView = {
                R.attr.onlineMode, R.attr.onlineSize
        };

        public static final int[] PlayButton = {
                R.attr.playbackState
        };

        public static final int[] ProportionalFrameLayout = {
                R.attr.aspectRatio
        };

        public static final int[] ProportionalImageView = {
                R.attr.aspectRatio
        };

        public static final int[] RecyclerViewEx = {
                R.attr.maxWidth
        };

        public static final int[] TintableImageView = {
                R.attr.drawable, R.attr.drawableTint, R.attr.drawableTintMode
        };

        public static final int[] ViewPagerIndicator = {
                R.attr.ci_animator, R.attr.ci_animator_reverse, R.attr.ci_drawable, R.attr.ci_drawable_unselected,
                R.attr.ci_height, R.attr.ci_margin, R.attr.ci_orientation, R.attr.ci_width
        };

        public static final int[] AttachmentGalleryItem = {
                R.attr.aspectRatioEnabled, R.attr.radiusBottomLeft, R.attr.radiusBottomRight,
                R.attr.radiusTopLeft, R.attr.radiusTopRight
        };

        public static final int[] AttachmentDialogTab = {
                R.attr.adt_backColor, R.attr.adt_backColorSelected, R.attr.adt_caption, R.attr.adt_color,
                R.attr.adt_icon, R.attr.adt_selectedColor
        };

        public static final int[] IconedFlatButton = {
                R.attr.ifb_background, R.attr.ifb_caption, R.attr.ifb_contentColor, R.attr.ifb_icon
        };

        public static final int[] IndicatorView = {
                R.attr.backgroundColor, R.attr.markColor
        };

        public static final int[] SettingsView = {
                R.attr.sv_checked, R.attr.sv_description, R.attr.sv_descriptionColor, R.attr.sv_enabled,
                R.attr.sv_icon, R.attr.sv_iconBackground, R.attr.sv_iconChecked, R.attr.sv_iconTint,
                R.attr.sv_iconVisible, R.attr.sv_settingType, R.attr.sv_title, R.attr.sv_titleColor
        };

        public static final int[] BubbleView = {
                R.attr.bubble_selected, R.attr.bubble_showTail, R.attr.bubble_text, R.attr.bubble_style,
                R.attr.bubble_author
        };
    }
}
