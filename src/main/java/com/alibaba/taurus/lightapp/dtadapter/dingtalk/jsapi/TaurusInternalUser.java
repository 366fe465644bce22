/*
 * The host's plug-in for the JS API namespace "internal.user", registered by LightappDocProvider in place of
 * the built-in UserApi; it extends UserApi, so every built-in action of the namespace stays.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.internal.UserApi;

public class TaurusInternalUser extends UserApi {
}
