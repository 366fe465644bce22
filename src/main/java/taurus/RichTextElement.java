/*
 * Text block element that gathers items over repeated bind calls, each call adding one parsed item
 * to the same TextBlockData. It also carries a built Spannable and a selectable flag, which
 * callers set.
 */
package taurus;

import android.text.Spannable;

import com.alibaba.fastjson.JSONObject;

public class RichTextElement extends LineInfo<TextBlockData, TextBlockStyle> {

    private Spannable text;

    public void setText(Spannable text) {
        this.text = text;
    }

    public Spannable getText() {
        return text;
    }

    private boolean selectable;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public RichTextElement(int type) {
        super(type);
    }

    @Override
    public void bind(JSONObject ele, RichTextContext context) {
        // Data is created only on the first bind, so later binds add to the same list instead of
        // replacing it.
        if (getData() == null) {
            setData(new TextBlockData());
        }
        getData().addItem(ele);
    }
}
