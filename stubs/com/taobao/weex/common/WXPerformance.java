/*
 * Stand-in for the maker's Weex runtime: render measurements of a page instance.
 */
package com.taobao.weex.common;

public class WXPerformance {
    public long screenRenderTime;
    public long avgFPS;
    public int maxDeepVDomLayer;
    public double wrongImgSizeCount;
}
