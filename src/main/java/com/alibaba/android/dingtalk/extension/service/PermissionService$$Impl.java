/*
 * The registered form of PermissionService: the host's implementation, TaurusOpenPermissionService,
 * unchanged.
 */
package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.android.taurus.extension.service.TaurusOpenPermissionService;

public class PermissionService$$Impl extends TaurusOpenPermissionService {
}
