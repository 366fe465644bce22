/*
 * Display-name lookups registered as plugin "module_userName", built as overloads of getNameToShow
 * that resolve one employee or a list into SenderProfile results via Callback. The
 * NAME_SCHEME_SIMPLIFY overloads do nothing by default, so their callback is never invoked; the
 * deprecated NAME_SCHEME overloads instead report failure through onException with an empty code
 * and message. Cache reads and getDisplayName return null by default.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.SenderProfile;
import taurus.ServiceLocator;

/**
 * 名字接口，获取用户要显示的名字
 */
@RegisterPlugin("module_userName")
public class NameInterface extends BaseRuntimeInterface {

    /**
     * Passes this class literal to ServiceLocator and returns the result.
     */
    public static NameInterface getInterfaceImpl() {
        return ServiceLocator.a().a(NameInterface.class);
    }

    public NameInterface() {
        super();
    }

    public NameInterface(boolean enableLogger) {
        super(enableLogger);
    }


    /**
     * 获取用于显示的信息
     *
     * @param callback callback
     */
    public void getNameToShow(String uid, long orgId, long empId, DingtalkBaseConsts.NAME_SCHEME_SIMPLIFY type, final Callback<SenderProfile> callback) {}

    /**
     * 获取用于显示的信息
     *
     * @param callback callback
     */
    public void getNameToShow(String uid, long taScope, List<Long> empIds, DingtalkBaseConsts.NAME_SCHEME_SIMPLIFY type, final Callback<List<SenderProfile>> callback) {}

    /**
     * 获取用于显示的信息
     *
     * @param callback callback
     */
    public void getNameToShow(String uid, long taScope, List<Long> empIds, DingtalkBaseConsts.NAME_SCHEME_SIMPLIFY type,boolean isLocalMode, final Callback<List<SenderProfile>> callback) {}

    /**
     *
     * 获取用于显示的信息
     */
    public void getNameToShow(String uid, long taScope, List<Long> empIds, List<UserProfileObject> userProfileList, DingtalkBaseConsts.NAME_SCHEME_SIMPLIFY type, final Callback<List<SenderProfile>> callback) {}



    /**
     *
     * 获取用于显示的信息
     */
    public void getNameToShow(String uid, long taScope, List<Long> empIds, List<UserProfileObject> userProfileList, DingtalkBaseConsts.NAME_SCHEME_SIMPLIFY type,boolean isLocalMode, final Callback<List<SenderProfile>> callback) {}

    /***
     * 本地缓存获取用于显示的信息
     */
    public SenderProfile getNameToShowFromCache(String uid, long orgId, long empId, DingtalkBaseConsts.NAME_SCHEME_SIMPLIFY type) {
        // The default has no cache, so callers get null for every uid, org and employee
        // combination.
        return null;
    }

    /**
     * Deprecated single-employee form: unlike the NAME_SCHEME_SIMPLIFY version, which leaves the
     * callback uncalled, this one fails it at once.
     */
    @Deprecated
    public void getNameToShow(String uid, long orgId, long empId, DingtalkBaseConsts.NAME_SCHEME type, final Callback<SenderProfile> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     *
     * 异步获取用于显示的信息
     */
    @Deprecated
    public void getNameToShowAsync(String uid, long orgId, long empId, DingtalkBaseConsts.NAME_SCHEME nameScheme, final Callback<SenderProfile> callback) {
        // Despite the Async name, the default reports failure synchronously, before returning.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     *
     * 获取用于显示的信息
     */
    @Deprecated
    public void getNameToShow(String uid, long taScope, List<Long> empIds, DingtalkBaseConsts.NAME_SCHEME type, final Callback<List<SenderProfile>> callback) {
        // The overload is chosen by the type of the scheme argument; passing a
        // NAME_SCHEME_SIMPLIFY value selects the silent no-op version instead.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    @Deprecated
    public void getNameToShow(String uid, long taScope, List<Long> empIds, List<UserProfileObject> userProfileList, DingtalkBaseConsts.NAME_SCHEME type, final Callback<List<SenderProfile>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Takes four candidate names, but the default returns null without looking at any of them.
     */
    public String getDisplayName(String empName, String ownName, String alias, String mobile) {
        return null;
    }

    /***
     * 本地缓存获取用于显示的信息
     */
    @Deprecated
    public SenderProfile getNameToShowFromCache(String uid, long orgId, long empId, DingtalkBaseConsts.NAME_SCHEME type) {
        // Deprecated NAME_SCHEME twin of the cache lookup; both return null by default.
        return null;
    }
}
