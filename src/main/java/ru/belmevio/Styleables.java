package ru.belmevio;

/**
 * Attribute arrays for obtainStyledAttributes, under the names the views use: the arrays aapt
 * makes from the declare-styleable entries of res/values/attrs.xml.
 */
public final class Styleables {

    public static final class Styleable {
        public static final int[] AddresseeBehavior = R.styleable.AddresseeBehavior;
        public static final int[] AppbarTitleCollapsingBehavior = R.styleable.AppbarTitleCollapsingBehavior;
        public static final int[] AppbarDescriptionCollapsingBehavior = R.styleable.AppbarDescriptionCollapsingBehavior;
        public static final int[] EmojiButton = R.styleable.EmojiButton;
        public static final int[] EmojiEditText = R.styleable.EmojiEditText;
        public static final int[] EmojiTextView = R.styleable.EmojiTextView;
        public static final int[] ExtendedFloatingActionButton = R.styleable.ExtendedFloatingActionButton;
        public static final int[] OnlineView = R.styleable.OnlineView;
        public static final int[] PlayButton = R.styleable.PlayButton;
        public static final int[] ProportionalFrameLayout = R.styleable.ProportionalFrameLayout;
        public static final int[] ProportionalImageView = R.styleable.ProportionalImageView;
        public static final int[] RecyclerViewEx = R.styleable.RecyclerViewEx;
        public static final int[] TintableImageView = R.styleable.TintableImageView;
        public static final int[] ViewPagerIndicator = R.styleable.ViewPagerIndicator;
        public static final int[] AttachmentGalleryItem = R.styleable.AttachmentGalleryItem;
        public static final int[] AttachmentDialogTab = R.styleable.AttachmentDialogTab;
        public static final int[] IconedFlatButton = R.styleable.IconedFlatButton;
        public static final int[] IndicatorView = R.styleable.IndicatorView;
        public static final int[] SettingsView = R.styleable.SettingsView;
        public static final int[] BubbleView = R.styleable.BubbleView;
    }
}
