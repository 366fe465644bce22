/*
 * Registers VideoBundleApp under the bundle's group and the MainBundle extension id, adding no
 * behavior.
 */
package com.obvovik.video.bundle;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(groups = "klycze5x", value = "com.obvovik.video.bundle.MainBundle")
public class MainVideoBundle extends VideoBundleApp
{
}
