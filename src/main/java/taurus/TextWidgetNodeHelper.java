/*
 * Shared text handling of DinamicX text nodes: copies a node's size, colour, line limit and
 * padding onto a TextView, and lays its text out to find the height it takes at a width.
 */
package taurus;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import com.taobao.android.dinamicx.DinamicXEngine;

public final class TextWidgetNodeHelper {

    private TextWidgetNodeHelper() {
    }

    public static void applyTextViewParams(TextView textView, TextWidgetNode node) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, node.getTextSize());
        textView.setTextColor(node.getTextColor());
        textView.setMaxLines(node.getMaxLines() > 0 ? node.getMaxLines() : Integer.MAX_VALUE);
        textView.setPadding(node.getPaddingLeft(), node.getPaddingTop(), node.getPaddingRight(),
                node.getPaddingBottom());
    }

    /** Height in px of the text laid out at the width (px), with the node's size and line limit. */
    public static int calculateTextHeight(TextWidgetNode node, int width, CharSequence text) {
        if (text == null || text.length() == 0 || width <= 0) {
            return 0;
        }
        StaticLayout layout = layout(node, width, text);
        int lines = layout.getLineCount();
        if (node.getMaxLines() > 0 && lines > node.getMaxLines()) {
            lines = node.getMaxLines();
        }
        return layout.getLineTop(lines);
    }

    /** Width in px of the widest line of the text laid out at the width (px). */
    static int calculateTextWidth(TextWidgetNode node, int width, CharSequence text) {
        if (text == null || text.length() == 0 || width <= 0) {
            return 0;
        }
        StaticLayout layout = layout(node, width, text);
        float max = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            max = Math.max(max, layout.getLineWidth(i));
        }
        return (int) Math.ceil(max);
    }

    private static StaticLayout layout(TextWidgetNode node, int width, CharSequence text) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ActivityUtils.spToPx(context(node), node.getTextSize()));
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
    }

    private static Context context(TextWidgetNode node) {
        if (node.getDXRuntimeContext() != null && node.getDXRuntimeContext().n() != null) {
            return node.getDXRuntimeContext().n();
        }
        return DinamicXEngine.getApplicationContext();
    }
}
