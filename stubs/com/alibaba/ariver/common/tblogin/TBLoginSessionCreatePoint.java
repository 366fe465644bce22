/*
 * Stand-in for TBLoginSessionCreatePoint of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.common.tblogin;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

public interface TBLoginSessionCreatePoint extends Extension {
    JSONObject createSession(Page page);
}
