/*
 * Configuration of a created meeting as the server returns it in CreateMeetingResp.configMap:
 * config keys mapped to their values.
 */
package com.alibaba.taurus.avmeeting.api;

import java.util.HashMap;

public class MeetingConfigMap extends HashMap<String, String> {
}
