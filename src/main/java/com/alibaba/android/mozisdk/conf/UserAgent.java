/*
 * Serializable record of one meeting participant's identity and device, with predicates that
 * classify the participant from uidDomain, protocol and deviceType.
 */
package com.alibaba.android.mozisdk.conf;

import com.alibaba.doraemon.utils.StringUtils;

import java.io.Serializable;

import taurus.StringUtils3;

public class UserAgent implements Serializable {

    public static final String DOMAIN_DINGTALK = "DingTalk";//钉钉用户
    public static final String DOMAIN_PSTN = "PSTN";//普通电话用户
    public static final String DOMAIN_SIP = "SIP";//sip接入用户
    public static final String PROTOCOL_TYPE_SIP = "sip";//sip协议
    public static final String SIP_DEVICE_TYPE_PHONE = "phone";//电话设备
    public static final String SIP_DEVICE_TYPE_MCU = "mcu";//mcu设备

    public String deviceId;
    public String userId;
    public String ua;//User Agent
    public String platform;
    public String userNick;
    public String originNick;
    public String avatarMediaId;//头像mediaId
    public String nickPinyin;//nickpinyin字段
    public String originalNickPinyin;
    public String uidDomain;
    public String participantId;
    public String protocol;
    public String deviceType;

    public UserAgent() {

    }

    public UserAgent(String userId) {
        this.userId = userId;
    }

    /**
     * The negation of the domain check below, so a participant with a blank or null uidDomain
     * never counts as external.
     */
    public boolean isExternalUser() {
        return !isDingtalkUser();
    }

    public boolean isDingtalkUser() {
        // A blank uidDomain counts as the default domain. Otherwise the domain must match the
        // default domain constant, ignoring case.
        return StringUtils3.isBlank(uidDomain)
            || StringUtils3.equalsIgnoreCaseSafe(uidDomain, DOMAIN_DINGTALK);
    }

    public boolean isPstnUser() {
        return StringUtils3.equalsIgnoreCaseSafe(uidDomain, DOMAIN_PSTN);
    }

    /**
     * Checks protocol and device type rather than uidDomain, so its answer can differ from
     * isPstnUser. isSipUser is true both here and in the mcu case.
     */
    public boolean isConfPstnUser() {
        return StringUtils3.equalsIgnoreCaseSafe(protocol, PROTOCOL_TYPE_SIP)
            && StringUtils3.equalsIgnoreCaseSafe(deviceType, SIP_DEVICE_TYPE_PHONE);
    }

    public boolean isSipUser() {
        return StringUtils3.equalsIgnoreCaseSafe(protocol, PROTOCOL_TYPE_SIP);
    }

    public boolean isConfMcuUser() {
        return StringUtils3.equalsIgnoreCaseSafe(protocol, PROTOCOL_TYPE_SIP)
            && StringUtils3.equalsIgnoreCaseSafe(deviceType, SIP_DEVICE_TYPE_MCU);
    }

    @Override
    public String toString() {
        // Prints only the domain, protocol, ids and device type. Nicknames, avatar and deviceId
        // are left out.
        return StringUtils.getAppendString(
            "UserAgent{", "uidDomain='", uidDomain, "', protocol='", protocol,
            "', userId='", userId, "', participantId='", participantId, "', deviceType='", deviceType, "'}");
    }
}
