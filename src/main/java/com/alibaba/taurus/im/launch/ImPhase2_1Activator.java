/*
 * Starts the IM service for the last logged-in account: it resolves an account id and a domain,
 * then passes both, with the phase context, to ImActivator.startImService.
 */
package com.alibaba.taurus.im.launch;

import android.text.TextUtils;

import java.util.Map;

import taurus.LongParser;
import taurus.LoginManager;
import taurus.Plugin2;
import taurus.ImActivator;
import taurus.TaurusLog;

/**
 * IM模块渐进式启动：2阶段 split in two part
 */

public class ImPhase2_1Activator extends Plugin2 {
    private static final String TAG = "ImPhase2Activator";

    @Override
    public void start(final Map<String, Object> context) {
        long accountId = getLoginUserId();
        initAimSdk(accountId, context);
    }

    private void initAimSdk(long accountId, Map<String, Object> context) {
        // The context's Domain value is used unless the server config has a non-empty dd_domain,
        // which then replaces it. A non-String value here throws ClassCastException.
        String domain = (String) context.get("Domain");
        if (LoginManager.getInstance().getServerConfig() != null) {
            if (!TextUtils.isEmpty(LoginManager.getInstance().getServerConfig().dd_domain)) {
                TaurusLog.logError(TAG, "Use the dd domain from server:" + domain);
                domain = LoginManager.getInstance().getServerConfig().dd_domain;
            }
        }

        ImActivator.startImService(accountId, domain, context);
    }

    private long getLoginUserId() {
        // Both the server config and a last login account must exist; otherwise the id falls back
        // to 0.
        if (LoginManager.getInstance().getServerConfig() != null) {
            if (LoginManager.getInstance().getLastLoginAccount() != null) {
                TaurusLog.logError(TAG, "Use the last login id to init im:" + LoginManager.getInstance().getLastLoginAccount().accountId);
                return LongParser.parse(LoginManager.getInstance().getLastLoginAccount().accountId);
            }
        }
        return 0;
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void stop() {

    }
}
