/*
 * Flattens CardUserModel results into person records annotated with fastjson field names,
 * converting a whole list in one pass. uid is serialized under the JSON name "uId", the only name
 * that differs from its field.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardUserModel;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.LongParser;

public class FriendRadarPersonObject implements Serializable {

    private static final long serialVersionUID = -6246963024014380359L;

    @JSONField(name = "uId")
    public long uid;
    @JSONField(name = "avatarMediaId")
    public String avatarMediaId;
    @JSONField(name = "nickName")
    public String nickName;
    @JSONField(name = "companyName")
    public String companyName;
    @JSONField(name = "jobPosition")
    public String jobPosition;
    @JSONField(name = "friendStatus")
    public int friendStatus;
    @JSONField(name = "mobile")
    public String mobile;

    /**
     * Groups the integer codes 0 to 4 and 8 as named constants. code8 is declared before code4.
     */
    public static class RadarFlags {
        public static final int code0 = 0;
        public static final int code1 = 1;
        public static final int code2 = 2;
        public static final int code3 = 3;
        public static final int code8 = 8;
        public static final int code4 = 4;
    }

    /**
     * Returns null only for a null list. Null entries are skipped, so the result can be shorter
     * than the input: [a, null, b] gives two records.
     */
    public static List<FriendRadarPersonObject> fromCardUserModels(List<CardUserModel> cardUserModels) {
        if (cardUserModels == null) {
            return null;
        }

        List<FriendRadarPersonObject> results = new ArrayList<FriendRadarPersonObject>();
        for (CardUserModel cardUserModel : cardUserModels) {
            if (cardUserModel == null) {
                continue;
            }

            FriendRadarPersonObject radarPersonObject = new FriendRadarPersonObject();
            radarPersonObject.uid = LongParser.unbox(cardUserModel.uid);
            radarPersonObject.avatarMediaId = cardUserModel.avatarMediaId;
            // Two source names differ from the targets: name becomes nickName, and tel becomes
            // mobile further down.
            radarPersonObject.nickName = cardUserModel.name;
            // The card profile is optional. Without it, companyName and jobPosition are both null
            // instead of throwing.
            radarPersonObject.companyName = null == cardUserModel.cardProfileModel ? null : cardUserModel.cardProfileModel.orgName;
            radarPersonObject.jobPosition = null == cardUserModel.cardProfileModel ? null : cardUserModel.cardProfileModel.jobPosition;
            radarPersonObject.mobile = cardUserModel.tel;
            // Kept as the raw int from the model; the list conversion neither checks nor maps it.
            radarPersonObject.friendStatus = LongParser.unbox(cardUserModel.friendStatus);
            results.add(radarPersonObject);
        }

        return results;
    }

}
