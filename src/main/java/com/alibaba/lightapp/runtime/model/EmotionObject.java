/*
 * Plain data holder for an emotion entry, bound to JSON through fastjson.
 */
package com.alibaba.lightapp.runtime.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class EmotionObject {
    //表情key
    @JSONField(name = "emotionKey")
    public String emotionKey;

    //动态表情包id
    @JSONField(name = "dynamicEmotionId")
    public String dynamicEmotionId;

    //表情id
    @JSONField(name = "emotionId")
    public String emotionId;

    //表情版本
    @JSONField(name = "emotionVersion")
    public String emotionVersion;

    //展示类型
    @JSONField(name = "showType")
    public int showType;

    //皮肤列表
    @JSONField(name = "skinList")
    public List<String> skinList;


}
