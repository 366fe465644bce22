/*
 * One header row parsed from JSON: an optional background colour token from the style, and a list
 * of cells from the content array.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TableHeadRow
{
    // 普通单元格[]
    private List<TableCell> cells;

    // 背景色
    private String bgColorToken;

    public void setBgColorToken(String bgColorToken) {
        this.bgColorToken = bgColorToken;
    }

    public String getBgColorToken() {
        return bgColorToken;
    }

    public void setCells(List<TableCell> cells) {
        this.cells = cells;
    }

    public List<TableCell> getCells() {
        return cells;
    }

    public void parse(JSONObject jo, RichTextContext context) {
        List<TableCell> cells = new ArrayList<>();
        JSONObject style = JsonUtils4.optJSONObject(jo, "style", (JSONObject)null);
        // Only a non-empty token is stored, so an empty string leaves any earlier token as it was
        // instead of clearing it.
        if (null != style) {
            String bg = JsonUtils4.optString(style, "bgColorToken", (String)null);
            if (!TextUtils.isEmpty(bg)) {
                setBgColorToken(bg);
            }
        }

        JSONArray content = JsonUtils4.optJSONArray(jo, "content", (JSONArray)null);
        if (null != content) {
            // Header cells are not capped, and TableElement uses the largest header row's cell
            // count as the table's column count.
            for (int i = 0, l = content.size(); i < l; ++i) {
                JSONObject cell = JsonUtils4.optJSONObjectAt(content, i, (JSONObject)null);
                // Non-object entries are skipped, so the cell list can be shorter than the content
                // array.
                if (null != cell) {
                    TableCell tc = new TableCell();
                    tc.parse(cell, context);
                    cells.add(tc);
                }
            }
        }

        // Cells are always set, to an empty list when content is missing, so getCells is non-null
        // after parse.
        setCells(cells);
    }
}
