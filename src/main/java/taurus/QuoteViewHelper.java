/*
 * Static layout helpers for drawing a quote block: margin rules, a coloured bar on the left edge,
 * and placing the content beside that bar. Callers build a ConstraintLayout for the quote and add
 * the bar with addQuoteLine. They then call layoutQuote to place the content and add the quote to
 * the outer LinearLayout. The bar spans the quote's height because it has height 0 and is tied to
 * both the parent's top and bottom.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public final class QuoteViewHelper {

    public static int getQuoteMarginTop(Context c, boolean isFirstChild, boolean withHeader) {
        int marginTop = c.getResources().getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_margin_top);
        // The top margin is dropped only for a first child that follows a header. A first child
        // without a header keeps the dimension value.
        if (isFirstChild && withHeader) {
            marginTop = 0;
        }
        return marginTop;
    }

    public static int getQuoteMarginBottom(Context c, boolean isLastChild, boolean withFooter) {
        int marginBottom = c.getResources().getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_margin_bottom);
        // Returns 0 only when this is the last child and a footer follows; every other combination
        // keeps the dimension value.
        if (isLastChild && withFooter && withFooter) {
            return 0;
        }
        return marginBottom;
    }

    public static void addQuoteLine(ConstraintLayout container, int width, QuoteElement quote) {
        View lineV = new View(container.getContext());
        // The colour comes from the quote style's light and dark border strings, with the common
        // line colour resource passed as the fallback.
        int bg = RichTextUtils.parseColorOrDefault(quote.getStyle().getBorderLightColor(), quote.getStyle().getBorderDarkColor(),
                AppResources.ColorIds.ui_common_line_hard_color);
        lineV.setBackgroundResource(AppResources.DrawableIds.rich_text_quote_line_bg_dw);
        Drawable d = lineV.getBackground();
        // The background is tinted only when it is a GradientDrawable; other drawable types keep
        // their own colour.
        if (d instanceof GradientDrawable) {
            ((GradientDrawable) d.mutate()).setColor(bg);
        }
        // Width is the caller's bar width. Height 0 with top and bottom constraints stretches the
        // bar over the container's full height.
        ConstraintLayout.LayoutParams lineLp = new ConstraintLayout.LayoutParams(width, 0);
        lineLp.leftToLeft = ConstraintSet.PARENT_ID;
        lineLp.topToTop = ConstraintSet.PARENT_ID;
        lineLp.bottomToBottom = ConstraintSet.PARENT_ID;
        container.addView(lineV, lineLp);
    }

    public static void layoutQuote(LinearLayout container, ConstraintLayout quoteLayout, LinearLayout content,
                                   int lineWidth, int lineMarginEnd, boolean isHeader, boolean isFirstChild, boolean isLastChild) {
        ConstraintLayout.LayoutParams contentLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.leftToLeft = ConstraintSet.PARENT_ID;
        contentLp.topToTop = ConstraintSet.PARENT_ID;
        // Content is shifted right by the bar width plus the gap after it; for example, a 4px bar
        // and an 8px gap put the content 12px from the left.
        contentLp.leftMargin = lineWidth + lineMarginEnd;
        quoteLayout.addView(content, contentLp);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = container.getResources().getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_margin_top);
        lp.bottomMargin = container.getResources().getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_margin_bottom);
        // Margins are zeroed only inside a header: the first child loses its top margin and the
        // last child its bottom margin. A single child that is both loses both.
        if (isHeader) {
            if (isFirstChild) {
                lp.topMargin = 0;
            }
            if (isLastChild) {
                lp.bottomMargin = 0;
            }
        }
        container.addView(quoteLayout, lp);
    }
}
