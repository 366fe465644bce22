/*
 * The Windmill app loader RuntimeWindmill picks when the config switch
 * "hybrid_config_enable_new_app_manager_weex_mini_app" is off. The older app manager it stood for
 * is not in the tree, so it loads apps the way WMLAppAdapter does.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

public class WMLLegacyAppAdapter extends WMLAppAdapter {
}
