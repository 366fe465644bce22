/*
 * One mini-app widget item handed to the widget JS engine: which app and widget it belongs to,
 * the data to format and the formatted result, the format status (1 formatted, 2 failed, 4 no
 * format needed) and the execution state, plus the card envelope of interactive cards.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public class BaseItem {
    public String appId;
    public String widgetName;
    public JSONObject data;
    public JSONObject formatData;
    public JSONObject cardJson;
    public int status;
    public int state;
}
