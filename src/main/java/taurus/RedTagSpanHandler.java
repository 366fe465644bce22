/*
 * Applies a foreground color span to text between opening and closing tags whose name matches
 * colorName. An opening tag records the current output length on a stack, and the matching close
 * pops it and colors from there to the current end. The tag name defaults to red.
 */
package taurus;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import java.util.Stack;

import org.xml.sax.Attributes;

public class RedTagSpanHandler implements TagHandler {
    private int color;
    /**
     * Compared with equalsIgnoreCase, so RED and Red also match.
     */
    private String colorName = "red";

    /**
     * 用于保存起始标签的数组。
     */
    private Stack<Integer> startPositions;

    /**
     * 根据颜色构造一个 RedTagSpanHandler 对象。
     *
     * @param color 颜色值（比如 {@link Color#RED}）。
     */
    public RedTagSpanHandler(int color) {
        this.color = color;
    }

    public RedTagSpanHandler(int color, String colorName) {
        this.color = color;
        this.colorName = colorName;
    }


    /**
     * 构造一个 RedTagSpanHandler 对象，使用红色作为前景色。
     */
    public RedTagSpanHandler() {
        this(Color.RED);
    }

    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output, final Attributes attributes) {
        if (opening) {
            handleStartTag(tag, output, attributes);
            return;
        }

        handleEndTag(tag, output, attributes);
    }

    private void handleStartTag(final String tag, final Editable output, final Attributes attributes) {
        if (tag.equalsIgnoreCase(colorName)) {
            pushStart(output, attributes);
        }
    }

    private void handleEndTag(final String tag, final Editable output, final Attributes attributes) {
        if (tag.equalsIgnoreCase(colorName)) {
            popAndApplySpan(output);
        }
    }

    private void pushStart(final Editable output, final Attributes attributes) {
        if (startPositions == null) {
            startPositions = new Stack<>();
        }
        startPositions.push(output.length());
    }

    private void popAndApplySpan(final Editable output) {
        try {
            // For a<red>bc</red>, the opening tag pushes 1 and the close sees length 3, so bc is
            // colored over [1,3). Nested tags pair innermost first.
            int begin = startPositions.pop();
            // EXCLUSIVE_EXCLUSIVE leaves text inserted later at either edge uncolored.
            output.setSpan(new ForegroundColorSpan(color), begin, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Logger8.exception("Utils", "handlerEndRed", "error", e);
        }
    }
}
//end RedTagSpanHandler
