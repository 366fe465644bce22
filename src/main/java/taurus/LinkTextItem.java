/*
 * JSON model pairing display text with its link; the annotations fix the field names used when it
 * is serialized.
 */
package taurus;

import com.alibaba.fastjson.annotation.JSONField;

public class LinkTextItem {
    @JSONField(name ="valueText")
    public String valueText;

    @JSONField(name = "url")
    public String url;
}
