/*
 * Table layout settings with built-in defaults: cell width bounds, cell paddings, border width,
 * line colour token and outer margins. parse overwrites a field only when the lookup for its key
 * returns a value, so a partial style object keeps the defaults for everything else.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class TableStyle
{
    // 单元格最小宽度
    private float cellMinWidth = 44;

    // 单元格最大宽度
    private float cellMaxWidth = 160;

    // 单元格左侧边距
    private float cellLeftMargin = 12;

    // 单元格右侧边距
    private float cellRightMargin = 12;

    // 单元格上部边距
    private float cellTopMargin = 6;

    // 单元格下部边距
    private float cellBottomMargin = 6;

    // 框线颜色
    private String lineColorToken;

    // 框线宽度
    private float borderWidth = 0.5f;

    // 边框左侧间距
    private float leftMargin = 0f;

    // 边框右侧间距
    private float rightMargin = 0f;

    // 边框上间距
    private float topMargin = 12f;

    // 边框下间距
    private float bottomMargin = 12f;

    /**
     * parse reads no key for the border width, so it always stays 0.5.
     */
    public float getBorderWidth()
    {
        return borderWidth;
    }

    public float getLeftMargin()
    {
        return leftMargin;
    }

    public float getRightMargin()
    {
        return rightMargin;
    }

    public float getTopMargin()
    {
        return topMargin;
    }

    public float getBottomMargin()
    {
        return bottomMargin;
    }

    /**
     * Defaults are 44 and 160, and parse sets the minimum and maximum independently of each other.
     */
    public float getCellMinWidth()
    {
        return cellMinWidth;
    }

    public float getCellMaxWidth()
    {
        return cellMaxWidth;
    }

    public float getCellLeftMargin() {
        return cellLeftMargin;
    }

    public float getCellRightMargin() {
        return cellRightMargin;
    }

    public float getCellTopMargin() {
        return cellTopMargin;
    }

    public float getCellBottomMargin() {
        return cellBottomMargin;
    }

    public String getLineColorToken()
    {
        return lineColorToken;
    }

    public void parse(JSONObject jsonObject, RichTextContext context)
    {
        // A null object leaves every default in place, including a null line colour token.
        if (null == jsonObject) {
            return;
        }

        // Every float key follows this pattern: a null lookup result keeps the current value.
        // Calling parse twice therefore layers the second object's keys over the first.
        Float value = JsonUtils4.optFloat(jsonObject, "cellMinWidth", (Float)null);
        if (null != value) {
            this.cellMinWidth = value.floatValue();
        }

        value = JsonUtils4.optFloat(jsonObject, "cellMaxWidth", (Float)null);
        if (null != value) {
            this.cellMaxWidth = value.floatValue();
        }

        value = JsonUtils4.optFloat(jsonObject, "cellLeftMargin", (Float)null);
        if (null != value) {
            this.cellLeftMargin = value.floatValue();
        }

        value = JsonUtils4.optFloat(jsonObject, "cellRightMargin", (Float)null);
        if (null != value) {
            this.cellRightMargin = value.floatValue();
        }

        value = JsonUtils4.optFloat(jsonObject, "cellTopMargin", (Float)null);
        if (null != value) {
            this.cellTopMargin = value.floatValue();
        }

        value = JsonUtils4.optFloat(jsonObject, "cellBottomMargin", (Float)null);
        if (null != value) {
            this.cellBottomMargin = value.floatValue();
        }

        value = JsonUtils4.optFloat(jsonObject, "leftMargin", (Float)null);
        if (null != value) {
            this.leftMargin = value.floatValue();
        }

        value = JsonUtils4.optFloat(jsonObject, "rightMargin", (Float)null);
        if (null != value) {
            this.rightMargin = value.floatValue();
        }

        value = JsonUtils4.optFloat(jsonObject, "topMargin", (Float)null);
        if (null != value) {
            this.topMargin = value.floatValue();
        }

        value = JsonUtils4.optFloat(jsonObject, "bottomMargin", (Float)null);
        if (null != value) {
            this.bottomMargin = value.floatValue();
        }


        // Unlike the float fields, the token is assigned unconditionally, so a missing key sets it
        // to null even if an earlier parse had set it.
        this.lineColorToken = JsonUtils4.optString(jsonObject, "lineColorToken", (String)null);
    }
}
