/*
 * Checks against the saved EMM strategy: whether a page is one the watermark rule covers (its
 * effect-page flag is 1), and whether a mini app or H5 id is among the apps the custom leak policy
 * applies to.
 */
package com.jaltatix.emm;

import android.text.TextUtils;

import com.jaltatix.emm.stategy.entity.dataPreventLeakCustom.LeakCustomEffectiveApplication;
import com.jaltatix.emm.stategy.utils.StrategyResolution;

import java.util.List;

public class StrategyChecker {

    public static boolean isInEffectPage(String page) {
        if (TextUtils.isEmpty(page)) {
            return false;
        }
        Integer flag = StrategyResolution.getEffectPage().get(page);
        return flag != null && flag == 1;
    }

    public static boolean isInCustomEffectiveApp(String webId) {
        LeakCustomEffectiveApplication application = StrategyResolution.getCustomEffectiveApplication();
        if (TextUtils.isEmpty(webId) || application == null) {
            return false;
        }
        List<String> ids = application.getAppListAndH5List();
        return ids != null && ids.contains(webId);
    }
}
