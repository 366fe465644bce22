/*
 * One table cell: parse reads the alignment from the style object and turns the content array into
 * child lines.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TableCell
{
    private CellContent content;
    private CellStyle style;

    public void setContent(CellContent content)
    {
        this.content = content;
    }

    public CellContent getContent()
    {
        return content;
    }

    public void setStyle(CellStyle style)
    {
        this.style = style;
    }

    public CellStyle getStyle()
    {
        return style;
    }

    public void parse(JSONObject jo, RichTextContext context) {
        JSONObject style = JsonUtils4.optJSONObject(jo, "style", (JSONObject)null);
        CellStyle cellStyle = new CellStyle();
        // The style object may be null at this point; ALIGN_LEFT is passed as the default for the
        // align value.
        cellStyle.setAlign(JsonUtils4.optString(style, "align", CellStyle.ALIGN_LEFT));
        setStyle(cellStyle);

        JSONArray content = JsonUtils4.optJSONArray(jo, "content", (JSONArray)null);
        CellContent cellContent = new CellContent();
        // content may be null and is passed on as is; no null check is made here.
        cellContent.setChildren(RichTextUtils.parseNodeItems(content, context));
        setContent(cellContent);
    }
}
