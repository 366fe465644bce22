/*
 * Singleton cache of API authorization results, kept in two maps keyed by bundle id. One map holds
 * bundle-level grants and the other holds user-level grants, each guarded by its own read-write
 * lock. Reads return copies of the stored ApiAuthInfo entries whose names were requested. Writes
 * merge entries: they update validateResult for names already present and append the rest.
 * filterApis decides which API names need authorization. It removes the two auth-start APIs and
 * then passes the list through each ApiNameFilter read from the taurus_get_auth_interceptors slot.
 */
package taurus;

import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;
import com.alibaba.android.taurus.extension.open.auth.AuthOpenApi;
import com.alibaba.android.taurus.extension.open.exclusive.ExclusiveOpenApi;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 维护管理应用的授权信息
 *
 */
@RegisterContainer("taurus_open_api_manager")
public class OpenApiAuthManager implements RawConfigAware {

    private static final String                              TAG              = "OpenApiAuthManger";

    /**
     * This field is volatile for the double-checked locking in getInstance.
     */
    private static volatile OpenApiAuthManager               instance;

    @Getter
    @Setter
    private RawConfig rawConfig;

    /*
     * 维护所有的api
     */
    private final List<String> apiNames = new CopyOnWriteArrayList<String>();

    /**
     * A plain HashMap that is reached only through queryAuthInfos and storeAuthInfos, which hold
     * bundleAuthLock while they use it.
     */
    private final Map<String, List<ApiAuthInfo>> bundleAuthInfos = new HashMap<String, List<ApiAuthInfo>>();
    private final ReentrantReadWriteLock         bundleAuthLock  = new ReentrantReadWriteLock();

    /**
     * Like bundleAuthInfos, this map is used only under userAuthLock, through the same two
     * helpers.
     */
    private final Map<String, List<ApiAuthInfo>> userAuthInfos   = new HashMap<String, List<ApiAuthInfo>>();
    private final ReentrantReadWriteLock         userAuthLock    = new ReentrantReadWriteLock();

    private OpenApiAuthManager() {

        // The raw config named after this container is loaded here; it stays null when
        // ConfigManager3 has no instance.
        rawConfig = ConfigManager3.getInstance() == null ? null
                : ConfigManager3.getInstance().findRawConfig("taurus_open_api_manager");

    }

    /**
     * 获取权限拦截器
     * 
     * @return 拦截器列表
     */
    @Slot(value = "taurus_get_auth_interceptors", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List getAuthInterceptors() {

        // The result may be null or empty, and filterApis treats either case as having no filters.
        List<ApiNameFilter> apiNameFilterList = ConfigReader.readSlot(rawConfig,
                "taurus_get_auth_interceptors", this, "", ApiNameFilter.class);
        return apiNameFilterList;
    }

    public static OpenApiAuthManager getInstance() {

        if (null == instance) {
            synchronized (OpenApiAuthManager.class) {
                if (null == instance) {
                    instance = new OpenApiAuthManager();
                }
            }
        }
        return instance;
    }

    public void release() {
    }

    /**
     * 过滤得到需要授权的api名
     *
     * @return api名列表
     */
    public List<String> filterApis(List<String> allowedApiNames) {

        // The method works on a copy, so the caller's list is never modified. The list's remove
        // drops only the first occurrence of each start-request name.
        List<String> filteredApiNames = new ArrayList<String>(allowedApiNames);
        // 去除开始鉴权的接口
        filteredApiNames.remove(ExclusiveOpenApi.API_START_REQUEST.getName());
        filteredApiNames.remove(AuthOpenApi.API_START_REQUEST.getName());

        List<ApiNameFilter> interceptors = this.getAuthInterceptors();
        // With no filters configured, it returns a fresh copy of the list minus the start APIs.
        if (interceptors == null || interceptors.isEmpty()) {
            return  new ArrayList<String>(filteredApiNames);
        }

        // Filters run in list order, and each one receives the previous filter's output.
        List<String> res = new ArrayList<String>(filteredApiNames);
        for (ApiNameFilter authInterceptor : interceptors) {
            res = authInterceptor.filterApiNames(res);
            // A null filter result is replaced with an empty list, so later filters always receive
            // a list and the method never returns null.
            if (res == null) {
                res = new ArrayList<>();
            }
        }
        return res;
    }

    public boolean isApiAllowed(String allowedApiName) {

        // Returns true when the single name is still present after filterApis. The start-request
        // APIs are removed before any filter runs, so they give false unless a filter adds them
        // back.
        List<String> unfilteredApiList = Collections.singletonList(allowedApiName);
        return !this.filterApis(unfilteredApiList).isEmpty();
    }

    /**
     * 得到对应bundle的api权限
     *
     * @param bundleId bundle id
     * @param apiName  api名
     * @return api的授权信息
     */
    public ApiAuthInfo getBundleAuthInfo(String bundleId, String apiName) {

        // Returns a copy of the first matching stored entry, or null when the bundle has no entry
        // for that name.
        List<ApiAuthInfo> apiAuthInfos = queryAuthInfos(bundleId, Collections.singletonList(apiName),
                bundleAuthLock, bundleAuthInfos);
        if (apiAuthInfos.isEmpty()) {
            return null;
        }
        return apiAuthInfos.get(0);
    }

    /**
     * 获取应用对应的一组api权限列表
     * 
     * @param bundleId
     *            bundleId
     * @param apiNames
     *            apiNames
     * @return ApiAuthInfo列表
     */
    public List<ApiAuthInfo> getBundleAuthInfos(String bundleId, List<String> apiNames) {

        // Entries come back in stored order, not in the order of apiNames, and a name with no
        // stored entry is simply absent.
        return queryAuthInfos(bundleId, apiNames, bundleAuthLock, bundleAuthInfos);

    }

    /**
     * 设置对应bundle的api权限列表
     *
     * @param bundleId      bundle的id
     * @param apiAuthInfos  bundle中的api权限列表
     */
    public void setBundleAuthInfos(String bundleId, List<ApiAuthInfo> apiAuthInfos) {

        // Merges into the bundle map. Null or empty input changes nothing, so no entry is ever
        // removed through this call.
        storeAuthInfos(bundleId, bundleAuthLock, bundleAuthInfos, apiAuthInfos);
    }

    /**
     * 获取用户对应bundle的api权限
     *
     * @param bundleId bundle id
     * @param apiName  api名
     * @return 用户对应bundle api校验结果
     */
    public ApiAuthInfo getUserAuthInfo(String bundleId, String apiName) {

        // This is the same lookup as getBundleAuthInfo, but it reads the user map under
        // userAuthLock.
        List<ApiAuthInfo> apiAuthInfos = queryAuthInfos(bundleId, Collections.singletonList(apiName),
                userAuthLock, userAuthInfos);
        if (apiAuthInfos.isEmpty()) {
            return null;
        }
        return apiAuthInfos.get(0);
    }

    /**
     * 获取用户在应用中的一组API权限
     * 
     * @param bundleId
     *            bundleId
     * @param apiNames
     *            apiNames
     * @return ApiAuthInfo列表
     */
    public List<ApiAuthInfo> getUserAuthInfos(String bundleId, List<String> apiNames) {

        // Returns copies from the user map, in stored order.
        return queryAuthInfos(bundleId, apiNames, userAuthLock, userAuthInfos);
    }

    /**
     * 设置用户对应bundle的api权限列表
     *
     * @param bundleId      bundle的id
     * @param apiAuthInfos  bundle中的api权限列表
     */
    public void setUserAuthInfos(String bundleId, List<ApiAuthInfo> apiAuthInfos) {

        // Merges into the user map under the same update rules as setBundleAuthInfos.
        storeAuthInfos(bundleId, userAuthLock, userAuthInfos, apiAuthInfos);
    }

    /**
     * 通过bundleId拿到其下所有的API权限
     * 
     * @param bundleId
     *            bundleId
     * @param apiNames
     *            apiNames
     * @param lock
     *            lock
     * @param authInfos
     *            需要查询的map
     * @return ApiAuthInfo列表
     */
    private List<ApiAuthInfo> queryAuthInfos(String bundleId, List<String> apiNames, ReentrantReadWriteLock lock,
                                             Map<String, List<ApiAuthInfo>> authInfos) {

        List<ApiAuthInfo> result = new ArrayList<ApiAuthInfo>();
        // Null or empty names return an empty list without taking the lock.
        if (null == apiNames || apiNames.isEmpty()) {
            return result;
        }
        // The read lock lets queries run at the same time while keeping storeAuthInfos writes to
        // the same map out.
        lock.readLock().lock();
        final List<ApiAuthInfo> infos = authInfos.get(bundleId);
        if (null != infos && !infos.isEmpty()) {
            for (ApiAuthInfo info : infos) {
                for (String apiName : apiNames) {
                    if (apiName.equals(info.name)) {
                        // Copies are returned, so callers cannot change the cached entries. The
                        // break means each stored entry is added at most once even if its name is
                        // requested twice.
                        result.add(new ApiAuthInfo(info));
                        break;
                    }
                }
            }
        }
        lock.readLock().unlock();
        return result;
    }

    /**
     * 将ApiAuthInfo列表放入authInfos中
     * 
     * @param bundleId
     *            bundleId
     * @param lock
     *            lock
     * @param authInfos
     *            需要放入的map
     * @param apiAuthInfos
     *            ApiAuthInfo列表
     */
    private void storeAuthInfos(String bundleId, ReentrantReadWriteLock lock,
                                 Map<String, List<ApiAuthInfo>> authInfos, List<ApiAuthInfo> apiAuthInfos) {

        // Null or empty input is ignored before the lock is taken.
        if (null == apiAuthInfos || apiAuthInfos.isEmpty()) {
            return;
        }
        // The write lock excludes both readers and other writers of this map during the merge.
        lock.writeLock().lock();
        final List<ApiAuthInfo> infos = authInfos.get(bundleId);
        if (null != infos) {
            List<ApiAuthInfo> additions = new ArrayList<ApiAuthInfo>();
            for (ApiAuthInfo apiAuthInfo : apiAuthInfos) {
                boolean hasFount = false;
                for (ApiAuthInfo info : infos) {
                    // Matching is by name. Only validateResult is copied onto an existing entry,
                    // and its other fields keep their stored values. For example, stored [a=false]
                    // merged with incoming [a=true, b=true] gives [a=true, b=true].
                    if (info.name.equals(apiAuthInfo.name)) {
                        hasFount = true;
                        info.validateResult = apiAuthInfo.validateResult;
                        break;
                    }
                }
                // Unmatched entries are collected and appended only after the scan, so they are
                // not compared with each other; a name repeated in the incoming list is appended
                // once per occurrence.
                if (!hasFount) {
                    additions.add(apiAuthInfo);
                }
            }
            infos.addAll(additions);
        } else {
            // The first store for a bundle puts a new list into the map that holds the caller's
            // own entry objects. Later merges update validateResult on those same objects.
            authInfos.put(bundleId, new ArrayList<ApiAuthInfo>(apiAuthInfos));
        }
        lock.writeLock().unlock();

    }

}
