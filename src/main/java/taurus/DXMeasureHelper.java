/*
 * Measures a DinamicX text node the way a TextView would: an exact spec keeps its size, otherwise
 * the text is laid out within the available width (less padding) and the node takes the size of
 * the text, capped by an at-most spec.
 */
package taurus;

import com.taobao.android.dinamicx.widget.DXWidgetNode.DXMeasureSpec;

public final class DXMeasureHelper {

    private static final int UNBOUNDED = 1 << 20;

    private DXMeasureHelper() {
    }

    public static void applyMeasure(TextWidgetNode node, int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = DXMeasureSpec.getMode(widthMeasureSpec);
        int heightMode = DXMeasureSpec.getMode(heightMeasureSpec);
        int widthSize = DXMeasureSpec.getSize(widthMeasureSpec);
        int heightSize = DXMeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = node.getPaddingLeft() + node.getPaddingRight();
        int verticalPadding = node.getPaddingTop() + node.getPaddingBottom();

        int available = widthMode == DXMeasureSpec.UNSPECIFIED ? UNBOUNDED : widthSize - horizontalPadding;
        int width;
        if (widthMode == DXMeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = TextWidgetNodeHelper.calculateTextWidth(node, available, node.getText()) + horizontalPadding;
            if (widthMode == DXMeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        int height;
        if (heightMode == DXMeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            int textWidth = Math.max(0, width - horizontalPadding);
            height = TextWidgetNodeHelper.calculateTextHeight(node, textWidth, node.getText()) + verticalPadding;
            if (heightMode == DXMeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        node.setTextMeasuredDimension(width, height);
    }
}
