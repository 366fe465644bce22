/*
 * What the meeting module hands out at its notification-setting route: the setting row it adds to
 * the message notification page (a PopupItemProvider).
 */
package com.alibaba.taurus.avmeeting.api.setting;

public interface ItemProvider {

    Object getInstance();
}
