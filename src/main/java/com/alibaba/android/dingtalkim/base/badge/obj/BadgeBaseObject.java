/*
 * One badge (red dot) of the IM module, as BadgeProxy.refreshBadges lists them.
 */
package com.alibaba.android.dingtalkim.base.badge.obj;

public class BadgeBaseObject {
}
