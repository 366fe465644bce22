/*
 * The IM module implementation the registry builds under "module_im_impl". It keeps every default
 * of IMInterface; callers that need the implementation type itself look it up by this class.
 */
package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("module_im_impl")
public class IMInterfaceImpl extends IMInterface {
}
