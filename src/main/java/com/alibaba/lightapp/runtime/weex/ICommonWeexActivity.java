/*
 * A screen that shows a Weex page, as other parts of the runtime see it: the url of its page.
 */
package com.alibaba.lightapp.runtime.weex;

public interface ICommonWeexActivity {

    String getUrl();
}
