/*
 * The implementation the registry builds for the JS bridge slot: the app's bridge service
 * (JsBridgeServiceImpl, registered as "exclusive_jsBridgeService_impl").
 */
package com.alibaba.android.dingtalk.extension.slot;

import taurus.JsBridgeServiceImpl;

public class ExtensionJsBridgeService$$Impl extends JsBridgeServiceImpl {
}
