/*
 * Turns a JSON chart description with "data" and "config" into calls on a CanvasChart, for three
 * kinds of chart: line, histogram and pie. Each draw method reads config keys through the
 * null-tolerant getters at the bottom and checks every data row. It then picks one color per group
 * and passes the data and padding to the chart. Next it sets up the chained call and applies the
 * axis, scale, legend, touch and rotate options, with a final render() call last. A failed check
 * logs through MiniLogger and returns before any chart call, and no state is kept between calls
 * except the constant color table.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import taurus.CanvasChart;
import taurus.ChartGeometry;

public final class ChartUtils {

    private static final String TAG = "ChartUtils";

    /**
     * Draws one line per group. Rows are grouped by the value under groupDataKey (default "type"),
     * and x and y come from xAxisDataKey and yAxisDataKey (defaults "x" and "y"). A config value
     * that fastjson cannot read as an object makes getJSONObject return null, which ends the draw.
     */
    static void drawLineChart(CanvasChart chart, JSONObject json) {
        JSONArray dataArr = getJSONArray(json, "data", null);
        if (dataArr == null || dataArr.size() == 0) {
            MiniLogger.traceWidget(TAG, "drawLineChart data null");
            return;
        }

        JSONObject config = getJSONObject(json, "config", null);
        if (config == null) {
            MiniLogger.traceWidget(TAG, "drawLineChart config data error");
            return;
        }

        String xName = getString(config, "xAxisDataKey", "x");
        String yName = getString(config, "yAxisDataKey", "y");
        String legendName = getString(config, "groupDataKey", "type");
        // Every row must have non-empty x, y and group values, so one bad row rejects the whole
        // chart; bad rows are never skipped.
        if (!isValidData(xName, yName, legendName, dataArr)) {
            MiniLogger.traceWidget(TAG, "drawLineChart data error");
            return;
        }

        String lineShape = getString(config, "lineShape", "line");

        // Supplied colors are used only when their count equals the number of distinct groups. For
        // example, 3 groups with 2 colors falls back to the first 3 default colors, and the custom
        // colors are dropped entirely.
        String[] colorArr = getStringArray(config, "color", null);
        int groupCount = getGroupCount(legendName, dataArr);
        if (colorArr == null || groupCount != colorArr.length) {
            colorArr = getDefaultColors(groupCount);
        }

        // The data goes to the chart as JSON text, unchanged from the input array.
        chart.setData(dataArr.toJSONString());
        setPadding(chart, config);

        // The chained call gets the two key names joined with "*", for example "x*y" with the
        // default keys; lineShape comes from config and defaults to "line".
        chart.addLine()
                .position(xName + "*" + yName)
                .color(legendName, colorArr)
                .size(1.0F)
                .shape(lineShape)
        ;

        setAxis(xName, yName, chart, config);
        setScale(xName, yName, chart, config);
        legend(legendName, chart, config);
        setTouchEvent(chart, config);
        rotate(chart, config);
        // render() runs once, after every option above has been applied, so new options belong
        // before it.
        chart.render();
    }

    /**
     * Returns false on an empty array, on any element that fastjson cannot read as a JSON object,
     * and on any row whose value for one of the three keys is missing or turns into an empty
     * string. Numbers pass because getString uses toString, so {"x":1,"y":2,"type":"a"} is valid.
     */
    private static boolean isValidData(String xName, String yName, String legendName, JSONArray dataArr) {
        if (dataArr.size() == 0) {
            return false;
        }
        final int size = dataArr.size();
        for (int index = 0; index < size; index++) {
            try {
                JSONObject data = dataArr.getJSONObject(index);
                String valX = getString(data, xName, null);
                String valY = getString(data, yName, null);
                String valLegend = getString(data, legendName, null);
                // 都是非空字符串
                if (TextUtils.isEmpty(valX) || TextUtils.isEmpty(valY) || TextUtils.isEmpty(valLegend)) {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same checks as the three-key form but without a group key; the pie chart uses
     * it, and there the x value itself acts as the group.
     */
    private static boolean isValidData(String xName, String yName, JSONArray dataArr) {
        if (dataArr.size() == 0) {
            return false;
        }
        final int size = dataArr.size();
        for (int index = 0; index < size; index++) {
            try {
                JSONObject data = dataArr.getJSONObject(index);
                String valX = getString(data, xName, null);
                String valY = getString(data, yName, null);
                // 都是非空字符串
                if (TextUtils.isEmpty(valX) || TextUtils.isEmpty(valY)) {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts distinct values of the key with a list and contains(), so the cost grows with the
     * square of the row count. For group values a, b, a it returns 2.
     */
    private static int getGroupCount(String legendName, JSONArray array) {
        if (array.size() == 0) {
            return 0;
        }
        List<String> legends = new ArrayList<>();
        for (int index = 0, size = array.size(); index < size; index++) {
            // getJSONObject may throw for an element that is not an object; every caller runs
            // isValidData first, so such rows are rejected before this point.
            String legendValue = getString(array.getJSONObject(index), legendName, null);
            if (!legends.contains(legendValue)) {
                legends.add(legendValue);
            }
        }
        return legends.size();
    }

    /**
     * Builds a bar chart from the same data and key layout as the line chart.
     */
    static void drawHistogram(CanvasChart chart, JSONObject json) {
        JSONArray dataArr = getJSONArray(json, "data", null);
        if (dataArr == null || dataArr.size() == 0) {
            MiniLogger.traceWidget(TAG, "drawHistogram data null");
            return;
        }

        JSONObject config = getJSONObject(json, "config", null);
        if (config == null) {
            MiniLogger.traceWidget(TAG, "drawHistogram config data error");
            return;
        }

        String xName = getString(config, "xAxisDataKey", "x");
        String yName = getString(config, "yAxisDataKey", "y");
        String legendName = getString(config, "groupDataKey", "type");
        if (!isValidData(xName, yName, legendName, dataArr)) {
            MiniLogger.traceWidget(TAG, "drawHistogram data error");
            return;
        }

        String[] colorArr = getStringArray(config, "color", null);
        int groupCount = getGroupCount(legendName, dataArr);
        if (colorArr == null || groupCount != colorArr.length) {
            colorArr = getDefaultColors(groupCount);
        }

        chart.setData(dataArr.toJSONString());
        setPadding(chart, config);

        // The config flag only chooses which string goes to adjust(): "stack" when true, "dodge"
        // when it is absent, false or unreadable.
        boolean isStack = getBooleanValue(config, "stack", false);
        String position = isStack ? "stack" : "dodge";

        chart.addInterval()
                .position(xName + "*" + yName)
                .color(legendName, colorArr)
                .adjust(position)
        ;
        setAxis(xName, yName, chart, config);
        setScale(xName, yName, chart, config);
        legend(legendName, chart, config);
        setTouchEvent(chart, config);
        rotate(chart, config);
        chart.render();
    }

    /**
     * Builds a pie from rows of category (x key) and value (y key), giving each distinct category
     * its own color. Unlike the other two methods, it reads data with json.getJSONArray directly,
     * so a null json throws here; innerCanvasDraw catches that.
     */
    static void drawPieChart(CanvasChart chart, JSONObject json) {
        JSONArray dataArr = json.getJSONArray("data");
        if (dataArr == null || dataArr.size() == 0) {
            MiniLogger.traceWidget(TAG, "drawPieChart data null");
            return;
        }

        JSONObject config = getJSONObject(json, "config", null);
        if (config == null) {
            MiniLogger.traceWidget(TAG, "drawPieChart config data error");
            return;
        }
        String xName = getString(config, "xAxisDataKey", "x");
        String yName = getString(config, "yAxisDataKey", "y");
        if (!isValidData(xName, yName, dataArr)) {
            MiniLogger.traceWidget(TAG, "drawPieChart data error");
            return;
        }

        String[] colorArr = getStringArray(config, "color", null);
        int groupCount = getGroupCount(xName, dataArr);
        if (colorArr == null || groupCount != colorArr.length) {
            colorArr = getDefaultColors(groupCount);
        }

        // The legend setting in pieChartStyle picks the label. "num" puts the value in front of
        // the category, "percentage" puts the share of the total in front, and anything else keeps
        // the plain category. A missing pieChartStyle makes getString fail on null, which yields
        // "default".
        JSONObject pieConf = getJSONObject(config, "pieChartStyle", null);
        String legend = getString(pieConf, "legend", "default");
        // The total is summed only in percentage mode; rows whose value is missing or not numeric
        // count as 0.
        double valueTotal = 0;
        if ("percentage".equals(legend)) {
            final int size = dataArr.size();
            for (int index = 0; index < size; index++) {
                valueTotal += getDoubleValue(dataArr.getJSONObject(index), yName, 0.0);
            }
        }

        final int size = dataArr.size();
        JSONArray datas = new JSONArray();
        for (int index = 0; index < size; index++) {
            JSONObject item = dataArr.getJSONObject(index);
            double yV = getDoubleValue(item, yName, 0.0d);
            String xV = getString(item, xName, "");
            String aV = getString(item, "a", "1");

            // Example: value 12 and category "A" gives "12.0 A", because the value is a double.
            if ("num".equals(legend)) {
                xV = yV + " " + xV;
            } else if ("percentage".equals(legend) && valueTotal > 0) {
                double rate = yV / valueTotal * 100;
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                xV = decimalFormat.format(rate) + "% " + xV;
            }

            // Each rebuilt row keeps only the x, y and "a" fields, so any other input fields are
            // dropped; "a" defaults to the string "1" when absent.
            JSONObject neoItem = new JSONObject();
            neoItem.put(xName, xV);
            neoItem.put(yName, yV);
            neoItem.put("a", aV);
            datas.add(neoItem);
        }

        chart.setData(datas.toJSONString());
        setPadding(chart, config);

        chart.setScale(yName, new CanvasChart.a_2().c().b().d());
        chart.setScale("a", new CanvasChart.a_2().b().c().d());

        chart.setCoordinate(new CanvasChart.f().type("polar").transposed(true));

        // The chained call is keyed on "a*" plus the y name, for example "a*y", and always gets
        // "stack".
        chart.addInterval()
                .position("a*" + yName)
                .style(new ChartGeometry.a_2().a())
                .color(xName, colorArr)
                .adjust("stack");

        // Axis, scale, legend, touch and rotate options in config are never applied to the pie;
        // only padding and the settings above reach it.
        chart.render();
    }

    /**
     * The optional "rotate" flag adds one more CanvasChart.f setting; an absent or unreadable value
     * counts as false and adds nothing.
     */
    private static void rotate(CanvasChart chart, JSONObject json) {
        boolean itemId = getBooleanValue(json, "rotate", false);
        if (itemId) {
            chart.setCoordinate(new CanvasChart.f().transposed(true));
        }
    }

    /**
     * A legend setting for the group key is always passed. "bottom" for position and "center" for
     * align are filled in only when those keys are absent, so values supplied in config win.
     */
    private static void legend(String groupName, CanvasChart chart, JSONObject json) {
        JSONObject legendJ = getJSONObject(json, "legend", null);
        if (legendJ == null) {
            legendJ = new JSONObject();
        }
        if (!legendJ.containsKey("position")) {
            legendJ.put("position", "bottom");
        }
        if (!legendJ.containsKey("align")) {
            legendJ.put("align", "center");
        }
        chart.setLegend(groupName, legendJ.toJSONString());
    }

    /**
     * Each option string is passed only when present and non-empty; a nested JSON value reaches
     * the chart as its JSON text through toString.
     */
    private static void setAxis(String xName, String yName, CanvasChart chart, JSONObject json) {
        String xAxisOptions = getString(json, "xAxisOptions", null);
        if (!TextUtils.isEmpty(xAxisOptions)) {
            chart.setAxis(xName, xAxisOptions);
        }
        String yAxisOptions = getString(json, "yAxisOptions", null);
        if (!TextUtils.isEmpty(yAxisOptions)) {
            chart.setAxis(yName, yAxisOptions);
        }
    }

    /**
     * Follows the same pattern as setAxis for xAxisConfig and yAxisConfig, with both going through
     * the setScale(String, String) overload.
     */
    private static void setScale(String xName, String yName, CanvasChart chart, JSONObject json) {
        String xAxisConfig = getString(json, "xAxisConfig", null);
        if (!TextUtils.isEmpty(xAxisConfig)) {
            chart.setScale(xName, xAxisConfig);
        }
        String yAxisConfig = getString(json, "yAxisConfig", null);
        if (!TextUtils.isEmpty(yAxisConfig)) {
            chart.setScale(yName, yAxisConfig);
        }
    }

    /**
     * The three flags are read independently, so any combination can be enabled. Values are cast
     * with fastjson's TypeUtils, and an uncastable value counts as false.
     */
    private static void setTouchEvent(CanvasChart chart, JSONObject json) {
        boolean itemId = getBooleanValue(json, "longPress", false);
        if (itemId) {
            chart.setTooltip(new CanvasChart.k());
        }
        boolean pan = getBooleanValue(json, "pan", false);
        if (pan) {
            chart.addInteraction("pan");
        }
        boolean pinch = getBooleanValue(json, "pinch", false);
        if (pinch) {
            chart.addInteraction("pinch");
        }
    }

    /**
     * Reads up to four padding numbers in top, right, bottom, left order and adds 5 to each side.
     * Example: [10, 20] gives 15, 25, 5, 5; a missing array gives 5 on every side, and entries
     * beyond the fourth are ignored.
     */
    private static void setPadding(CanvasChart chart, JSONObject config) {
        double top, right, bottom, left;
        if (config != null) {
            JSONArray padding = config.getJSONArray("padding");
            if (padding != null) {
                int size = padding.size();
                top = size > 0 ? getArrayDoubleValue(padding, 0, 0.0d) : 0;
                right = size > 1 ? getArrayDoubleValue(padding, 1, 0.0d) : 0;
                bottom = size > 2 ? getArrayDoubleValue(padding, 2, 0.0d) : 0;
                left = size > 3 ? getArrayDoubleValue(padding, 3, 0.0d) : 0;
            } else {
                top = right = bottom = left = 0;
            }
        } else {
            top = right = bottom = left = 0;
        }
        chart.setPadding(top + 5, right + 5, bottom + 5, left + 5);
    }

    /**
     * Returns the default when config is null, when the key is missing, or when the array holds
     * non-string elements such as numbers; toArray then throws an ArrayStoreException, which is
     * caught.
     */
    private static String[] getStringArray(final JSONObject config, final String key, final String[] defaultValue) {
        JSONArray array = null;
        try {
            array = config.getJSONArray(key);
        } catch (Throwable ignored) {
        }

        if (array == null) {
            return defaultValue;
        }
        try {
            return array.toArray(new String[array.size()]);
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }

    /**
     * The default is returned only when the lookup throws, for example on a null config or a value
     * fastjson cannot read as an array. A missing key yields null, not the default.
     */
    private static JSONArray getJSONArray(final JSONObject config, final String key, final JSONArray defaultValue) {
        JSONArray result = defaultValue;
        try {
            return config.getJSONArray(key);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Follows the same contract as getJSONArray: the default appears only when the lookup throws.
     */
    private static JSONObject getJSONObject(final JSONObject config, final String key, final JSONObject defaultValue) {
        JSONObject result = defaultValue;
        try {
            return config.getJSONObject(key);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Returns the value's toString, so numbers and booleans become text; the default covers a null
     * config, a missing key and an explicit null.
     */
    private static String getString(final JSONObject config, final String key, final String defaultValue) {
        String result = defaultValue;
        try {
            Object superBackBtn = config.get(key);
            if (superBackBtn == null) {
                return result;
            }
            return superBackBtn.toString();
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Casting goes through TypeUtils.castToBoolean, and any exception it raises yields the default
     * instead of propagating.
     */
    private static boolean getBooleanValue(final JSONObject config, final String key, final boolean defaultValue) {
        boolean result = defaultValue;
        try {
            Object superBackBtn = config.get(key);
            if (superBackBtn == null) {
                return result;
            }
            return TypeUtils.castToBoolean(superBackBtn);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Works like getBooleanValue but casts to double; a non-numeric string such as "abc" yields
     * the default.
     */
    private static double getDoubleValue(final JSONObject config, final String key, final double defaultValue) {
        double result = defaultValue;
        try {
            Object superBackBtn = config.get(key);
            if (superBackBtn == null) {
                return result;
            }
            return TypeUtils.castToDouble(superBackBtn);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Index form of getDoubleValue, used for padding arrays. setPadding's size checks keep the
     * index in range, and an out-of-range index would also fall back to the default.
     */
    private static double getArrayDoubleValue(final JSONArray config, int index, final double defaultValue) {
        double result = defaultValue;
        try {
            Object superBackBtn = config.get(index);
            if (superBackBtn == null) {
                return result;
            }
            return TypeUtils.castToDouble(superBackBtn);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * 默认颜色列表
     */
    private static final String[] DEFAULT_COLORS = {
        "#1890FF",
        "#2FC25B",
        "#FACC14",
        "#223273",
        "#8543E0",
        "#13C2C2",
        "#3436C7",
        "#F04864",
        "#808A87",
        "#CCCCCC",
        "#808069",
        "#FAFFF0",
        "#E6E6E6",
        "#FAF0E6",
        "#9C661F",
        "#E3CF57",
        "#FF7F50",
        "#FFD700",
        "#FF6347",
        "#FF7D40",
        "#00FFFF",
        "#C76114",
        "#7FFF00",
        "#F4A460",
        "#40E0D0",
        "#D2B48C",
        "#082E54",
        "#BC8F8F",
        "#228B22",
        "#A0522D",
        "#6B8E23",
        "#C76114",
        "#03A89E",
        "#DA70D6",
        "#191970",
        "#8A2BE2",
        "#00C78C",
        "#9933FA",
    };

    /**
     * Returns count colors from DEFAULT_COLORS in order, wrapping to the start past its 38
     * entries, so with 40 groups the last two reuse entries 0 and 1. A zero or negative count
     * gives an empty array.
     */
    private static String[] getDefaultColors(int count) {
        if (count <= 0) {
            return new String[0];
        }
        String[] result = new String[count];
        final int colorsCount = DEFAULT_COLORS.length;
        for (int index = 0; index < count; index++) {
            result[index] = DEFAULT_COLORS[index % colorsCount];
        }
        return result;
    }

}
