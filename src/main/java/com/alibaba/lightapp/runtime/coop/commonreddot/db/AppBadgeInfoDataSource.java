/*
 * The local store of app badge records (table tb_app_badge_info): replace a batch, read them all
 * grouped by business type and app key, and clear them.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.db;

import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppBadgeInfoObject;

import java.util.Collection;
import java.util.Map;

public interface AppBadgeInfoDataSource {

    int replace(Collection<AppBadgeInfoObject> badgeInfoObjects);

    Map<Long, Map<String, AppBadgeInfoObject>> queryAll();

    int removeAll();
}
