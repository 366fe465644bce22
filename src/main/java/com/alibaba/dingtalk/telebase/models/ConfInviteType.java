/*
 * The channels a conference invitation can be sent through: DingTalk, SMS, e-mail, a calendar
 * event, WeChat, QQ, or a copied link. typeValue is the channel's name in lower case, the form
 * in which a request lists the channels it excludes.
 */
package com.alibaba.dingtalk.telebase.models;

import java.util.Locale;

public enum ConfInviteType {
    DINGTALK,
    SMS,
    EMAIL,
    CALENDAR,
    WEIXIN,
    QQ,
    COPY;

    public String typeValue() {
        return name().toLowerCase(Locale.ROOT);
    }
}
