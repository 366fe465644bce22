/*
 * The priority levels of a meeting layout mode setting: a temporary mode, the user's own choice,
 * and a mode the host forces.
 */
package com.alibaba.android.teleconf.mozi.setting.data.item;

public enum PageLayoutModeSettingPrior {
    Temporary,
    Self,
    Force
}
