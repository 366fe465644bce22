/*
 * The thread service the registry builds for "open_threadService": the host's thread service.
 */
package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.android.taurus.extension.service.TaurusOpenThreadService;

public class ThreadService$$Impl extends TaurusOpenThreadService {
}
