/*
 * Table element. bind parses the header rows first to find the column count, then parses body rows
 * capped to that many cells, then the table style. Body rows past a configurable limit are dropped
 * and replaced by one made-up row of ellipsis cells, which copies the first body row's background
 * and cell styles. The limit is read from config once and cached in a static field.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TableElement extends LineInfo<TableData, TableStyle> {
    public TableElement(int type) {
        super(type);
    }

    @Override
    public void bind(JSONObject jo, RichTextContext context) {
        // A missing data object is passed on unchanged to the head and body lookups.
        JSONObject data = JsonUtils4.optJSONObject(jo, "data", (JSONObject)null);

        // data
        TableData tableData = new TableData();

        JSONArray head = JsonUtils4.optJSONArray(data, "head", (JSONArray)null);
        JSONArray body = JsonUtils4.optJSONArray(data, "body", (JSONArray)null);

        // 行
        List<TableHeadRow> headRows = new ArrayList<>();
        // A null head or body array counts as zero rows.
        int headRowSize = (null == head ? 0 : head.size());
        // The column count is the widest header row, and body rows never widen it. A table with no
        // header rows therefore has 0 columns, and every body row parses to no cells.
        int columnMax = 0;

        if (headRowSize > 0) {
            for (int i = 0; i < headRowSize; ++i) {
                JSONObject trJO = JsonUtils4.optJSONObjectAt(head, i, (JSONObject)null);
                // Null header entries are skipped and do not count toward the column maximum.
                if (null == trJO) {
                    continue;
                }
                TableHeadRow tr = new TableHeadRow();
                tr.parse(trJO, context);
                int num = tr.getCells().size();
                if (num > columnMax) {
                    columnMax = num;
                }
                headRows.add(tr);
            }
        }
        // 表格内容总列数，即最大列数
        tableData.setHeaderRows(headRows);
        tableData.setColumnCount(columnMax);

        // The limit is fetched before the body is parsed. For example, with a limit of 50 and 70
        // body rows, rows 0 to 49 are parsed and one ellipsis row is appended, giving 51 rows.
        int limit = getRowLimit();
        // 内容行
        List<TableBodyRow> bodyRows = new ArrayList<>();
        int bodyRowSize = (null == body ? 0 : body.size());
        boolean moreThanMax = false;
        if (bodyRowSize > 0) {
            // 表格最大行数默认50行，超过部分不渲染，并在第50行追加省略号
            if (bodyRowSize > limit) {
                bodyRowSize = limit;
                moreThanMax = true;
            }
            for (int i = 0; i < bodyRowSize; ++i) {
                JSONObject trJO = JsonUtils4.optJSONObjectAt(body, i, (JSONObject)null);
                // Null entries are skipped but still count toward the limit, so fewer than limit
                // rows may be kept.
                if (null == trJO) {
                    continue;
                }
                TableBodyRow tr = new TableBodyRow();
                tr.parse(trJO, columnMax, context);
                bodyRows.add(tr);
            }

            if (moreThanMax && !bodyRows.isEmpty()) {
                // 构造省略号行，并沿用第一行的样式
                // 先构造一行数据

                JSONObject itemJO = createEllipsisCell();
                // The same ellipsis cell object is added once per column, so every column shows
                // "..."; with 0 columns the row has no cells.
                JSONArray content = new JSONArray();
                for(int index = 0; index < columnMax; index++) {
                    content.add(itemJO);
                }
                JSONObject lastRowJO = new JSONObject();
                lastRowJO.put("content", content);

                TableBodyRow tr = new TableBodyRow();
                // This reads the first kept body row, so bodyRows must be non-empty at this point.
                TableBodyRow firstBodyRow = bodyRows.get(0);
                // Parsed with columnMax, so the ellipsis row has exactly columnMax cells. No row
                // can have more, so cells.get(i) below stays in range.
                tr.parse(lastRowJO, columnMax, context);
                tr.setBgColorToken(firstBodyRow.getBgColorToken());

                List<TableCell> firstCells = firstBodyRow.getCells();
                List<TableCell> cells = tr.getCells();
                // Styles are shared by reference, not copied. Ellipsis cells past the first row's
                // cell count keep their own parsed style.
                for (int i = 0, l = firstCells.size(); i < l; ++i) {
                    cells.get(i).setStyle(firstCells.get(i).getStyle());
                }

                bodyRows.add(tr);
            }
        }
        tableData.setBodyRows(bodyRows);

        setData(tableData);

        // style
        JSONObject styleJO = JsonUtils4.optJSONObject(jo, "style", (JSONObject)null);
        // TableStyle starts from its built-in defaults, and parse overrides only the keys present,
        // so a missing style object keeps every default.
        TableStyle tableStyle = new TableStyle();
        tableStyle.parse(styleJO, context);
        setStyle(tableStyle);
    }

    /**
     * Builds cell JSON whose content holds one text item reading "...", in the same shape that
     * body cells are parsed from.
     */
    private JSONObject createEllipsisCell() {
        JSONObject itemJO = new JSONObject();
        JSONObject dataJO = new JSONObject();
        dataJO.put("text", "...");
        itemJO.put("data", dataJO);
        itemJO.put("type", "text");
        JSONArray array = new JSONArray();
        array.add(itemJO);

        JSONObject cellJo = new JSONObject();
        cellJo.put("content", array);
        return cellJo;
    }

    /**
     * Cached row limit shared by all instances; null until the first bind.
     */
    private static Integer rowLimit ;

    private static int getRowLimit() {
        // Config is read only on first use, and that value is kept for the life of the class. "50"
        // is the config default and 50 the parse fallback.
        if(rowLimit == null) {
            rowLimit = LongParser.toInt(GaeaConfigInterface.getInstance().getStringValue(Module.IM.getValue(), "rich_text_table_row_limit_android", "50"), 50);
        }
        return rowLimit;
    }
}
