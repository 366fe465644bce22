/*
 * Stand-in for the maker's Weex runtime: the web component of a page.
 */
package com.taobao.weex.ui.component;

public class WXWeb extends WXComponent {
}
