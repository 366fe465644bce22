/*
 * The log service the registry builds for "open_logService": the host's log service
 * (TaurusLogService, which the "open_logService" extension names), so a bundle's messages reach
 * the app's log.
 */
package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.android.taurus.extension.service.TaurusLogService;

public class LogService$$Impl extends TaurusLogService {
}
