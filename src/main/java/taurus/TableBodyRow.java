/*
 * One body row parsed from JSON: an optional background token from the style, and at most
 * columnMax cells from the content. TableElement passes the column count taken from the header, so
 * a body row never has more cells than the widest header row.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TableBodyRow
{
    // 单元格[]
    private List<TableCell> cells;

    // 背景色
    private String bgColorToken;

    public void setCells(List<TableCell> cells) {
        this.cells = cells;
    }

    public List<TableCell> getCells() {
        return cells;
    }

    public void setBgColorToken(String bgColorToken) {
        this.bgColorToken = bgColorToken;
    }

    public String getBgColorToken() {
        return bgColorToken;
    }

    public void parse(JSONObject jo, int columnMax, RichTextContext context) {
        List<TableCell> cells = new ArrayList<>();
        JSONObject style = JsonUtils4.optJSONObject(jo, "style", (JSONObject)null);
        // Only a non-empty token is stored. The ellipsis row in TableElement has no style and gets
        // its token set after parse.
        if (null != style) {
            String bg = JsonUtils4.optString(style, "bgColorToken", (String)null);
            if (!TextUtils.isEmpty(bg)) {
                setBgColorToken(bg);
            }
        }

        JSONArray content = JsonUtils4.optJSONArray(jo, "content", (JSONArray)null);
        if (null != content) {
            // Extra cells are cut off; for example, 5 content entries with columnMax 3 give cells
            // 0 to 2. Shorter rows are not padded.
            int l = Math.min(content.size(), columnMax);
            for (int i = 0; i < l; ++i) {
                JSONObject cell = JsonUtils4.optJSONObjectAt(content, i, (JSONObject)null);
                // Non-object entries are skipped without a placeholder, so later cells move left
                // by one column.
                if (null != cell) {
                    TableCell tc = new TableCell();
                    tc.parse(cell, context);
                    cells.add(tc);
                }
            }
        }

        setCells(cells);
    }
}
