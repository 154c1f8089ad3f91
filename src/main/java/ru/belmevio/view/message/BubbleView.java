/*
 * Renders a chat message bubble: a body with a background, an optional title, a text line, a
 * container of attachment views and a tail image. The constructor reads author, style, text and
 * tail flag from XML attributes and picks one of three layouts by author. After that the author is
 * fixed, while style, text, tail flag and attachments can change. setStyle, setText, setShowTail
 * and the attachment methods only store state, so updateAppearance must run afterwards to
 * recompute background, tail, visibility and margins; setSelected calls it itself.
 * BubbleStyle.fromAttachments chooses a style from a message's attachments.
 */
package ru.belmevio.view.message;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKAttachments;

import java.util.Arrays;
import java.util.List;

import ru.belmevio.R;
import ru.belmevio.attachment.AttachmentType;
import ru.belmevio.attachment.DocumentType;
import ru.belmevio.utils.ThemeUtils;

@SuppressWarnings("UnusedDeclaration")
public class BubbleView extends FrameLayout {

    /**
     * Fixed at construction because it chose the inflated layout.
     */
    private BubbleAuthor author;
    private BubbleStyle style;
    private boolean showTail;

    @BindView(R.id.iv_tail) ImageView ivTail;
    @BindView(R.id.vg_body) ViewGroup vgBody;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_text) TextView tvText;
    @BindView(R.id.vg_attachments) ViewGroup vgAttachments;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = null;

        // Attributes come from the XML and from the theme style named by defStyleAttr. Any missing
        // one falls back to the default passed to its getter: ordinal 0 (SELF, DEFAULT) and
        // showTail true.
        try {
            //noinspection ResourceType
            a = context.obtainStyledAttributes(attrs, R.styleable.BubbleView, defStyleAttr, 0);

            // The author picks the layout, so it must be read before inflating.
            author = BubbleAuthor.fromOrdinal(a.getInt(R.styleable.BubbleView_bubble_author, 0));

            LayoutInflater inflater = LayoutInflater.from(getContext());

            // A null author makes this switch throw NullPointerException; the finally block still
            // recycles the array.
            switch (author) {
                case SELF:
                    inflater.inflate(R.layout.view_bubble_self, this, true);
                    break;
                case OTHER:
                    inflater.inflate(R.layout.view_bubble_other, this, true);
                    break;
                case OTHER_EXTENDED:
                    inflater.inflate(R.layout.view_bubble_other_extended, this, true);
                    break;
                default:
                    throw new IllegalArgumentException("Illegal type argument: " + author);
            }

            // Binding must follow inflation, since the setters below write into the bound views.
            ButterKnife.bind(this);

            setStyle(BubbleStyle.fromOrdinal(a.getInt(R.styleable.BubbleView_bubble_style, 0)));
            setText(a.getString(R.styleable.BubbleView_bubble_text));
            setShowTail(a.getBoolean(R.styleable.BubbleView_bubble_showTail, true));
            // The bubble takes neither clicks nor focus, so touches on it are not consumed here.
            setClickable(false);
            setFocusable(false);

            // The setters above only stored state; this applies it once.
            updateAppearance();
        } finally {
            // The TypedArray is recycled even when inflation or binding throws.
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * Picks the tail drawable. With isNeeded false, or for TRANSPARENT, it returns a transparent
     * color. DEFAULT varies by author and selection, GIFT by author only. The final 0 is reached
     * only when no branch returned, and setImageResource(0) leaves the tail with no image.
     */
    private static int tailResId(BubbleAuthor author, BubbleStyle style, boolean isNeeded, boolean isSelected) {
        if (isNeeded) {
            switch (style) {
                case DEFAULT:
                    switch (author) {
                        case SELF:
                            return isSelected ? R.drawable.svg_tail_self_selected : R.drawable.svg_tail_self;
                        case OTHER:
                        case OTHER_EXTENDED:
                            return isSelected ? R.drawable.svg_tail_other_selected : R.drawable.svg_tail_other;
                        default:
                            return android.R.color.transparent;
                    }
                case TRANSPARENT:
                    return android.R.color.transparent;
                case GIFT:
                    switch (author) {
                        case SELF:
                            return R.drawable.svg_tail_self_gift;
                        case OTHER:
                        case OTHER_EXTENDED:
                            return R.drawable.svg_tail_other_gift;
                    }
                    break;
            }
            return 0;
        }
        return android.R.color.transparent;
    }

    /**
     * DEFAULT backgrounds are resolved from theme attributes, so each theme supplies its own self,
     * other and selected variants. TRANSPARENT and GIFT use fixed resources and ignore selection.
     */
    private static Drawable backgroundDrawable(Context context, BubbleAuthor author, BubbleStyle style, boolean isSelected) {
        switch (style) {
            case DEFAULT:
                switch (author) {
                    case SELF:
                        return ThemeUtils.resolveDrawableAttr(isSelected ? R.attr.bubbleSelfSelectedBackground : R.attr.bubbleSelfBackground, context);
                    case OTHER:
                    case OTHER_EXTENDED:
                        return ThemeUtils.resolveDrawableAttr(isSelected ? R.attr.bubbleOtherSelectedBackground : R.attr.bubbleOtherBackground, context);
                    default:
                        return context.getResources().getDrawable(android.R.color.transparent);
                }
            case TRANSPARENT:
                return context.getResources().getDrawable(android.R.color.transparent);
            case GIFT:
                return context.getResources().getDrawable(R.drawable.bg_message_gift);
        }
        return null;
    }

    public BubbleView updateAppearance() {
        vgBody.setBackground(backgroundDrawable(getContext(), author, style, isSelected()));
        ivTail.setImageResource(tailResId(author, style, showTail, isSelected()));
        ivTail.setVisibility(GONE); // Tails are disabled
        // Every bubble layout must place the attachments container in a LinearLayout, or this cast
        // throws ClassCastException.
        LinearLayout.LayoutParams attrsLP = (LinearLayout.LayoutParams) vgAttachments.getLayoutParams();

        // getDimension returns pixels as a float and the cast truncates, so 12.5 becomes 12.
        int defaultMargin = (int) getContext().getResources().getDimension(R.dimen.attachment_margin);

        switch (style) {
            case DEFAULT:
                tvText.setTextColor(ThemeUtils.resolveColorAttr(R.attr.colorMessageText, getContext()));
                // Empty text is hidden, and so is an attachment container with no children.
                tvText.setVisibility(tvText.getText().length() == 0 ? GONE : VISIBLE);
                vgAttachments.setVisibility(vgAttachments.getChildCount() == 0 ? GONE : VISIBLE);

                // With text above, the attachments drop their top margin and sit right under it;
                // with no text, margin m is applied on all four sides.
                if (tvText.getText().length() > 0) {
                    attrsLP.setMargins(defaultMargin, 0, defaultMargin, defaultMargin);
                } else {
                    attrsLP.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
                }
                break;
            // Text is always hidden here, and the container stays visible even when it is empty.
            case TRANSPARENT:
                tvText.setVisibility(GONE);
                vgAttachments.setVisibility(VISIBLE);

                attrsLP.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
                break;
            case GIFT:
                tvText.setTextColor(ThemeUtils.resolveColorAttr(R.attr.colorContent55, getContext()));
                tvText.setVisibility(tvText.getText().length() == 0 ? GONE : VISIBLE);
                vgAttachments.setVisibility(vgAttachments.getChildCount() == 0 ? GONE : VISIBLE);

                if (tvText.getText().length() > 0) {
                    attrsLP.setMargins(defaultMargin, 0, defaultMargin, defaultMargin);
                } else {
                    attrsLP.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
                }
                break;
            default:
                return this;
        }

        // Setting the params again makes the new margins take effect on the next layout pass.
        vgAttachments.setLayoutParams(attrsLP);
        return this;
    }

    /**
     * Selection swaps the background and tail to their selected variants at once.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateAppearance();
    }

    public BubbleView setText(CharSequence text) {
        // Null becomes empty text, which updateAppearance then hides.
        tvText.setText(text == null ? "" : text);
        return this;
    }

    public BubbleView setTitle(String text) {
        // tvTitle is bound as optional and may be null, in which case the title is skipped.
        if (tvTitle != null) {
            tvTitle.setText(text == null ? "" : text);
        }
        return this;
    }

    /**
     * A null list or null entries are skipped. Views are appended after any already present, so
     * call clearAttachments first when reusing a bubble.
     */
    public BubbleView addAttachments(List<View> views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    vgAttachments.addView(view);
                }
            }
        }
        return this;
    }

    public BubbleView setStyle(BubbleStyle bubbleStyle) {
        style = bubbleStyle;
        return this;
    }

    public BubbleView setShowTail(boolean showTail) {
        this.showTail = showTail;
        return this;
    }

    public BubbleView addAttachments(View... views) {
        return addAttachments(Arrays.asList(views));
    }

    public BubbleView clearAttachments() {
        vgAttachments.removeAllViews();
        return this;
    }

    public BubbleStyle getStyle() {
        return style;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(0xffff0000);
        p.setStrokeWidth(1.5f);
        p.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), p);
    }

    public enum BubbleAuthor {
        SELF, OTHER, OTHER_EXTENDED;

        /**
         * Maps the attribute integer to the constant at that position, e.g. 1 → OTHER.
         */
        public static BubbleAuthor fromOrdinal(int ordinal) {
            if (ordinal > values().length) {
                return null;
            }
            return values()[ordinal];
        }
    }

    public enum BubbleStyle {
        DEFAULT, TRANSPARENT, GIFT;

        public static BubbleStyle fromOrdinal(int ordinal) {
            if (ordinal > values().length) {
                return null;
            }
            return values()[ordinal];
        }

        /**
         * Returns on the first sticker, document or gift attachment and skips every other type.
         * Photo then sticker gives TRANSPARENT, but a non-image document before a sticker gives
         * DEFAULT. Image documents whose isGraffiti is true count as TRANSPARENT. An empty list,
         * or one with none of these types, gives DEFAULT.
         */
        public static BubbleStyle fromAttachments(VKAttachments attachments) {
            for (VKAttachments.VKApiAttachment a : attachments) {
                switch (AttachmentType.fromName(a.getType())) {
                    case STICKER:
                        return TRANSPARENT;
                    case DOC:
                        VKApiDocument docAttachment = (VKApiDocument) a;
                        switch (DocumentType.fromCode(docAttachment.type)) {
                            case IMAGE:
                                if (docAttachment.isGraffiti()) {
                                    return TRANSPARENT;
                                } else {
                                    return DEFAULT;
                                }
                            default:
                                return DEFAULT;
                        }
                    case GIFT:
                        return GIFT;

                }
            }
            return DEFAULT;
        }
    }

}
