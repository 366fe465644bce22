/*
 * Life cycle of the quick check-in (精品快速打卡): init is called once the runtime's business part
 * starts after login (initBizV2 / initSync) and starts from no reminders, so plans of an earlier
 * login are not shown; the reminders then come from the check-in pushes (FCRemindManager).
 */
package com.alibaba.lightapp.runtime.fastcheckin.core;

public enum FCLifeCycleManager {
    INSTANCE;

    public void init() {
        FCRemindManager.INSTANCE.clear();
    }
}
