/*
 * The text widget of DinamicX templates, base of the app's text-like widgets (icon, icon font,
 * emotion text, timing, rich text): it keeps the node's text, text size (sp), colour and line
 * limit, shows them in a TextView and measures the text for the template layout.
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class TextWidgetNode extends DXWidgetNode {

    /** Attribute id of the node text (the id DXDDIconViewWidgetNode intercepts). */
    public static final long TEXT = 38178040921L;

    private static final int DEFAULT_TEXT_SIZE_SP = 14;

    private CharSequence text;
    private int textSize = DEFAULT_TEXT_SIZE_SP;
    private int textColor = Color.BLACK;
    private int maxLines = -1;

    @Override
    public DXWidgetNode build(Object o) {
        return new TextWidgetNode();
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    /** The text size in sp. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Lines the text may take; -1 for no limit. */
    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        super.onClone(widgetNode, deepClone);
        if (widgetNode instanceof TextWidgetNode) {
            TextWidgetNode other = (TextWidgetNode) widgetNode;
            text = other.text;
            textSize = other.textSize;
            textColor = other.textColor;
            maxLines = other.maxLines;
        }
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        if (key == TEXT) {
            setText(value);
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    public View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof TextView) {
            TextWidgetNodeHelper.applyTextViewParams((TextView) view, this);
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DXMeasureHelper.applyMeasure(this, widthMeasureSpec, heightMeasureSpec);
    }

    /** Lets DXMeasureHelper set the measured size of a text node. */
    void setTextMeasuredDimension(int width, int height) {
        setMeasuredDimension(width, height);
    }
}
