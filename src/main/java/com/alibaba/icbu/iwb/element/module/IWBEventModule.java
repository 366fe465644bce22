/*
 * The Weex "iwb_event" module of the interactive whiteboard (IWB) elements, registered by RuntimeWeex
 * for the whiteboard's Weex pages. No whiteboard element ships in this build, so the module offers
 * the pages no method of its own.
 */
package com.alibaba.icbu.iwb.element.module;

import com.taobao.weex.common.WXModule;

public class IWBEventModule extends WXModule {
}
