/*
 * Default, inert side of the global tag module (tags marked on business entities): opening an
 * entity's tag page does nothing and a tag lookup fails through its callback, unless the instance
 * from getInterfaceImpl overrides them.
 */
package com.alibaba.dingtalk.globaltag.base;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTag;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagEntityParam;
import com.alibaba.wukong.Callback;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

@RegisterPlugin(value="module_globaltag")
public class GlobalTagInterface extends BaseRuntimeInterface {

    public GlobalTagInterface() {
    }

    public GlobalTagInterface(boolean isInterface) {
        super(isInterface);
    }

    public static GlobalTagInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(GlobalTagInterface.class);
    }

    public void nav2TagEntity(Activity activity, GlobalTagEntityParam param) {
    }

    public void getTags(List<String> tagCodes, Callback<List<GlobalTag>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }
}
