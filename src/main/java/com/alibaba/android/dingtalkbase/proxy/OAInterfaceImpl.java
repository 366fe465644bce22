/*
 * The OA module implementation the registry builds under "module_oa_impl". It keeps every default
 * of OAInterface; callers that need the implementation type itself look it up by this class.
 */
package com.alibaba.android.dingtalkbase.proxy;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.oabase.OAInterface;

@RegisterPlugin("module_oa_impl")
public class OAInterfaceImpl extends OAInterface {
}
