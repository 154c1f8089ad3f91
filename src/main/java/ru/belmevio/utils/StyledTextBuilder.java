/*
 * Builds colored text in pieces. append stores the plain text and records each piece's start
 * offset and style number. build copies the text into a SpannableStringBuilder and lays a color
 * span over each styled piece. Styles 1 to 4 map to theme colors resolved once in the constructor.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.R;

public class StyledTextBuilder {

    private StringBuilder text = new StringBuilder();
    private List<StyleRange> ranges = new ArrayList<>();
    ForegroundColorSpan secondarySpan;
    ForegroundColorSpan actionSpan;
    ForegroundColorSpan vkSpan;
    ForegroundColorSpan vkAccentSpan;
    RelativeSizeSpan smallSizeSpan;


    public StyledTextBuilder(Context context) {
        secondarySpan = new ForegroundColorSpan(
                ThemeUtils.resolveColorAttr(R.attr.colorContent55, context)
        );
        actionSpan = new ForegroundColorSpan(
                ThemeUtils.resolveColorAttr(R.attr.colorAction, context)
        );
        vkSpan = new ForegroundColorSpan(
                ThemeUtils.resolveColorAttr(R.attr.colorVk, context)
        );
        vkAccentSpan = new ForegroundColorSpan(
                ThemeUtils.resolveColorAttr(R.attr.colorVk, context)
        );
        smallSizeSpan = new RelativeSizeSpan(0.8f);
    }

    public SpannableStringBuilder build() {
        SpannableStringBuilder result = new SpannableStringBuilder(text.toString());
        for (StyleRange range : ranges) {
            range.apply(result);
        }
        return result;
    }

    public StyledTextBuilder append(String text, int style) {
        // The start is read before appending: append("Hi", 1) then append("there", 2) gives the
        // ranges [0,2) and [2,7).
        ranges.add(new StyleRange(text, this.text.length(), style));
        this.text.append(text);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }

    private class StyleRange {
        private final int styleKind;
        private final String text;
        private final int start;

        public StyleRange(String text, int start, int styleKind) {
            this.styleKind = styleKind;
            this.text = text;
            this.start = start;
        }

       /**
        * Any style other than 1 to 4, such as 0, adds no span and leaves the piece in the default
        * color.
        */
       public void apply(SpannableStringBuilder builder) {
           if (builder == null) return;
           Object what;
           switch (styleKind) {
               case 1:
                   what = secondarySpan;
                   break;
               case 2:
                   what = actionSpan;
                   break;
               case 3:
                   what = vkSpan;
                   break;
               case 4:
                   what = vkAccentSpan;
                   break;
               default:
                   return;
           }
           // wrap gives each range its own span object, so one shared span can color several
           // ranges. Inclusive-exclusive means text later inserted at the start takes the color,
           // while text inserted at the end does not.
           builder.setSpan(CharacterStyle.wrap((CharacterStyle) what), start, start + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
       }
    }

}
