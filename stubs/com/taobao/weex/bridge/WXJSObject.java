/*
 * Stand-in for the maker's Weex runtime: one typed argument sent to a page's JS.
 */
package com.taobao.weex.bridge;

public class WXJSObject {

    public static final int NUMBER = 1;
    public static final int String = 2;
    public static final int JSON = 3;

    public int type;
    public Object data;
    public java.lang.String key;

    public WXJSObject(Object data) {
        this.data = data;
        this.type = data instanceof Number ? NUMBER : data instanceof java.lang.String ? String : JSON;
    }

    public WXJSObject(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
