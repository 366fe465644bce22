/*
 * The dialog service the registry builds for "open_dialogService": the host's dialog service.
 */
package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.android.taurus.extension.service.TaurusOpenDialogService;

public class DialogService$$Impl extends TaurusOpenDialogService {
}
