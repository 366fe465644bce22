/*
 * The search module's entry point, registered as plugin "module_search". As with the other module
 * interfaces, this base keeps its methods at their defaults: there is no global search page (null)
 * and a contact search by mobile answers through the callback's onException with empty codes.
 * Callers get the registered instance through getInterfaceImpl, or this base when no search module
 * is registered.
 */
package com.alibaba.android.dingtalk.search.base;

import com.alibaba.android.dingtalk.search.base.model.ContactSearchResultModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.ContactSearchRequest;
import taurus.DataCallback;
import taurus.ServiceLocator;

@RegisterPlugin("module_search")
public class SearchInterface extends BaseRuntimeInterface {

    public static SearchInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(SearchInterface.class);
    }

    public SearchInterface() {
        super();
    }

    public SearchInterface(boolean enableLogger) {
        super(enableLogger);
    }

    public AbsSearchFragment getGlobalSearchFragment() {
        return null;
    }

    public void searchContactsByMobile(ContactSearchRequest request, DataCallback<ContactSearchResultModel> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }
}
