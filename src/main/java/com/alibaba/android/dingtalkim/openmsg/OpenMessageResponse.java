/*
 * The open-message service's answer: each placeholder of the url template mapped to its value.
 */
package com.alibaba.android.dingtalkim.openmsg;

import java.util.Map;

public class OpenMessageResponse {
    public Map<String, String> templateMap;
}
