/*
 * The local store of app card records: replace a batch, read them all grouped by business type
 * and app key, and clear them.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.db;

import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppCardInfoObject;

import java.util.Collection;
import java.util.Map;

public interface AppCardInfoDataSource {

    int replace(Collection<AppCardInfoObject> cardInfoObjects);

    Map<Long, Map<String, AppCardInfoObject>> queryAll();

    int removeAll();
}
