/*
 * The base for one parsed rich-text line: a line type fixed at construction, an optional id, typed
 * data and style, and optional top and bottom spacing. Subclasses fill themselves from JSON in
 * bind, using the RichTextContext for the renderer and the delegates.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public abstract class LineInfo<Data, Style> {

    /**
     * Has no setter, so a line keeps the type LineInfoFactory gave it.
     */
    private int type;

    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    private Data data;
    private Style style;

    /**
     * Null means no spacing was set, which is different from a Spacing holding 0.
     */
    private Spacing topSpacing;
    private Spacing bottomSpacing;

    public LineInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    public Spacing getTopSpacing() {
        return topSpacing;
    }

    public Spacing getBottomSpacing() {
        return bottomSpacing;
    }

    public void setTopSpacing(Spacing topSpacing) {
        this.topSpacing = topSpacing;
    }

    public void setBottomSpacing(Spacing bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    /**
     * A mutable wrapper, so spacing can be absent (null) or carry a value.
     */
    public static class Spacing {
        public int value;

        public Spacing(int value) {
            this.value = value;
        }
    }

    public abstract void bind(JSONObject jsonObject, RichTextContext richTextContext);
}
