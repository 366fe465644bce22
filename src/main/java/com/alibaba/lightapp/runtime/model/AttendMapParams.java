/*
 * Parses a JSON string of attendance map settings into public fields; the constructor is the only
 * entry point. An empty string, or JSON for which JsonUtils3 returns null, leaves every field at
 * its Java default (null, 0, false), and ranges then stays null rather than an empty list.
 */
package com.alibaba.lightapp.runtime.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import taurus.LongParser;
import taurus.JsonUtils3;

public class AttendMapParams extends BaseMapParams {
    public String rangeTitle; //今日考勤范围标题

    public String actionTipsTemplate; //打卡状态描述模板

    public int defaultRange; //默认考勤范围，选中状态考勤范围

    public List<Integer> ranges; //可选范围列表

    public String rangeTips; //范围Tips

    public String rangeTipsLinkTitle; //范围Tips跳转外链标题

    public String rangeTipsLink; //范围Tips跳转外链地址

    public boolean linkToH5; //是否在容器内打开跳转外链，默认为false

    public AttendMapParams(String param) {
        if (TextUtils.isEmpty(param)) return;
        JSONObject jObj = JsonUtils3.parseObject(param);
        if (jObj == null) return;
        this.rangeTitle = jObj.getString("rangeTitle");
        this.actionTipsTemplate = jObj.getString("actionTipsTemplate");
        // getIntValue yields 0 when defaultRange is absent, so a missing key and an explicit 0
        // look the same.
        this.defaultRange = jObj.getIntValue("defaultRange");
        JSONArray arr = jObj.getJSONArray("ranges");
        if (arr != null) {
            this.ranges = new ArrayList<>();
            for (int i = 0, size = arr.size(); i < size; i++) {
                Object data = arr.get(i);
                // Only elements fastjson parsed as Integer are kept, so for example [100, "500",
                // 300] gives ranges [100, 300] because the quoted value is a String.
                if (data instanceof Integer) {
                    this.ranges.add((Integer) data);
                }
            }
        }
        this.rangeTips = jObj.getString("rangeTips");
        this.rangeTipsLinkTitle = jObj.getString("rangeTipsLinkTitle");
        this.rangeTipsLink = jObj.getString("rangeTipsLink");
        // getBoolean returns null for a missing key, and false is passed to LongParser.toBoolean
        // as the fallback for that case.
        this.linkToH5 = LongParser.toBoolean(jObj.getBoolean("linkToH5"), false);
    }
}
