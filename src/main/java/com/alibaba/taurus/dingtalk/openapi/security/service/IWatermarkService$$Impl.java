/*
 * The watermark service the registry builds for "security_watermark_service": the host's
 * watermark service (SecurityWatermarkServiceImpl, which the "security_watermark_service"
 * extension names), drawing through SecurityCoreManager.
 */
package com.alibaba.taurus.dingtalk.openapi.security.service;

import com.alibaba.taurus.security.core.SecurityWatermarkServiceImpl;

public class IWatermarkService$$Impl extends SecurityWatermarkServiceImpl {
}
