/*
 * What the health (performance) module asks the app while it runs: a cloud setting by key, and
 * whether the user is a VIP (VIP users are sampled more).
 */
package com.alibaba.doraemon.health;

public interface HealthSettings {

    String getSetting(String key, String def);

    boolean isVipUser();
}
