/*
 * The conference info a VoIP conference call carries as its extra data: the conference id, the host
 * and the callees. Written to JSON when the call is made and read back on the callee's side.
 */
package com.alibaba.wukong.openav.internal.channel.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConfVoipInfoModel {

    public Long conferenceId;
    public Long hostUid;
    public Integer calleeCount = 0;
    public List<Long> calleeUids = new ArrayList<>();

    public String toJsonStr() {
        JSONObject json = new JSONObject();
        try {
            json.put("conferenceId", conferenceId);
            json.put("hostUid", hostUid);
            json.put("calleeCount", calleeCount);
            JSONArray uids = new JSONArray();
            if (calleeUids != null) {
                for (Long uid : calleeUids) {
                    uids.put(uid);
                }
            }
            json.put("calleeUids", uids);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    /** Fills the fields from toJsonStr's text; text that does not parse leaves them as they are. */
    public void fromJsonStr(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("conferenceId")) {
                conferenceId = json.getLong("conferenceId");
            }
            if (json.has("hostUid")) {
                hostUid = json.getLong("hostUid");
            }
            calleeCount = json.optInt("calleeCount", calleeCount == null ? 0 : calleeCount);
            JSONArray uids = json.optJSONArray("calleeUids");
            if (uids != null) {
                calleeUids = new ArrayList<>();
                for (int k = 0; k < uids.length(); k++) {
                    calleeUids.add(uids.getLong(k));
                }
            }
        } catch (JSONException e) {
            // left as it was
        }
    }
}
