/*
 * The EMM bundle's sensitive-word extension: a text is checked against the sensitive words of the
 * saved EMM strategy.
 */
package com.jaltatix.bundle.extension;

import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecuritySensitive;
import com.jaltatix.emm.base.iface.IEmmStategyManager;
import com.jaltatix.emm.sdk.EmmSDK;

public class EMMEpSecuritySensitiveImpl implements EpSecuritySensitive {

    /**
     * Always on: the security core picks its extensions once, while the app attaches, before the
     * EMM bundle starts the SDK; until then the SDK has no managers and the calls that go through
     * them do nothing.
     */
    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public boolean checkSensitiveWord(String content) {
        IEmmStategyManager manager = EmmSDK.getStategyManager();
        return manager != null && content != null && manager.matchSensitiveWords(content);
    }
}
