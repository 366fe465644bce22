/*
 * The toast service the registry builds for "open_toastService": the host's toast service.
 */
package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.android.taurus.extension.service.TaurusOpenToastService;

public class ToastService$$Impl extends TaurusOpenToastService {
}
