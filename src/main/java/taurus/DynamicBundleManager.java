/*
 * Lets many callers install dynamic modules while sharing the work. It keeps two indexes:
 * listenersByBundle holds the callbacks waiting on each module, and bundlesByListener holds the
 * modules each callback still waits for. install skips installed modules, attaches callers to
 * modules already in flight and submits the rest as one DynamicBundleInstallTask through the task
 * runner. The task callback then strikes finished modules from each caller's list and calls
 * onSuccess when a list empties, or calls onFailed for every caller of a failed task. One instance
 * is shared through getInstance.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicBundleManager {
    // 同一个模块监听列表
    private Map<String, List<BundleInstallCallback>> listenersByBundle = new HashMap<>();
    // 同一个 listener 所对应所有安装模块引用列表
    private Map<BundleInstallCallback, List<String>> bundlesByListener = new HashMap<>();
    private BundleTaskRunner bundleTaskRunner;
    private SplitInstallManager splitInstallManager;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DynamicBundleManager instance;

    private DynamicBundleManager() {
        splitInstallManager = SplitInstallManagerFactory.create(AppContextHolder.getInstance().getContext().getApplicationContext());
        bundleTaskRunner = TaskRunnerFactory.create(DynamicBundleUtils.TAG, DynamicBundleUtils.TYPE, new TaskCreator() {
            @Override
            public BaseInstallTask createTask(Object params) {
                return new DynamicBundleInstallTask(getTaskKey(params), params);
            }

            @Override
            public String getTaskKey(Object params) {
                if (!(params instanceof DynamicBundleRequest)) {
                    return null;
                }
                DynamicBundleRequest request = (DynamicBundleRequest) params;
                // Joins names with a trailing dash, so ["a","b"] gives "a-b-"; the task created
                // above is named with this key.
                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                for (String bundleName : request.bundleNames) {
                    builder.append(bundleName).append("-");
                }
                return builder.toString();
            }

            @Override
            public String getTaskDescription(Object params) {
                if (!(params instanceof DynamicBundleRequest)) {
                    return "";
                }
                return StringUtils2.concat(new String[]{"module=",
                        DynamicBundleUtils.listToString(((DynamicBundleRequest) params).bundleNames)});
            }
        });
    }

    public static DynamicBundleManager getInstance() {
        if (instance == null) {
            synchronized (DynamicBundleManager.class) {
                if (instance == null) {
                    instance = new DynamicBundleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否全部已经安装
     */
    public boolean areAllInstalled(List<String> bundleNames) {
        // An empty or null list counts as not installed, so the onFailure check below never turns
        // an empty request into success.
        if (bundleNames == null || bundleNames.size() <= 0) {
            return false;
        }

        boolean allInstalled = true;
        // Stops at the first missing module; each check reads the installed set again.
        for (String bundleName : bundleNames) {
            boolean isInstalled = isInstalled(bundleName);
            if (!isInstalled) {
                allInstalled = false;
                break;
            }
        }

        return allInstalled;
    }

    /**
     * 是否已经安装
     */
    public boolean isInstalled(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return false;
        }

        // The set is fetched on every call and not cached here; a null or empty set means nothing
        // is installed.
        Set<String> bundleSet = splitInstallManager.getInstalledModules();
        if (bundleSet != null && !bundleSet.isEmpty()) {
            return bundleSet.contains(bundleName);
        }
        return false;
    }

    /**
     * 安装动态模块
     */
    public void install(String bundleName, BundleInstallCallback listener) {
        List<String> bundleNames = new ArrayList<>();
        bundleNames.add(bundleName);
        install(bundleNames, listener);
    }

    /**
     * 安装动态模块列表
     */
    public synchronized void install(List<String> bundleNames, final BundleInstallCallback listener) {
        DynamicBundleUtils.log(DynamicBundleUtils.listToString(bundleNames), ", installDynamicBundleList");

        // The copy becomes this caller's pending list, shrunk as modules turn out installed here
        // or in the task callback; a second call with the same listener replaces its earlier list.
        List<String> bundleList = new ArrayList<>();
        bundleList.addAll(bundleNames);
        bundlesByListener.put(listener, bundleList);

        List<String> needToInstall = new ArrayList<>();
        // 逐个检查模块：已安装的跳过，安装中的只添加监听，其余加入待安装列表
        for (String bundleName : bundleNames) {
            if (TextUtils.isEmpty(bundleName)) {
                bundleList.remove(bundleName);
                continue;
            }

            // 若已经安装成功，则直接移除，不需要加入安装队列
            if (isInstalled(bundleName)) {
                // listener 的 bundle 列表消除已安装好的动态模块
                List<String> currentBundleList = bundlesByListener.get(listener);
                if (currentBundleList != null && currentBundleList.contains(bundleName)) {
                    currentBundleList.remove(bundleName);
                }
                DynamicBundleUtils.log(bundleName + ", installed");
                continue;
            }

            // A key here means an earlier task is still installing the module, so the caller only
            // waits on it; otherwise the caller is its first waiter and the module joins this
            // call's task. Example: [a,b] with a in flight and b new submits a task for b only,
            // and the caller hears onSuccess once both tasks have removed a and b from its list.
            if (listenersByBundle.containsKey(bundleName)) {
                addListener(bundleName, listener);
                DynamicBundleUtils.log(bundleName + ", installing, add listener");
            } else {
                addListener(bundleName, listener);
                needToInstall.add(bundleName);
            }
        }

        // 有待安装模块则按队列安装，否则若都已经安装，则直接回调
        if (needToInstall.size() > 0) {
            installByQueue(needToInstall);
        } else {
            // Nothing was submitted: if every module was already installed the caller gets
            // onAllInstalled at once, and if some are in flight it waits for their tasks to call
            // onSuccess.
            List<String> currentBundleList = bundlesByListener.get(listener);
            if (currentBundleList == null || currentBundleList.size() <= 0) {
                bundlesByListener.remove(listener);
                listener.onAllInstalled();
            }
        }
    }

    /**
     * 添加监听
     */
    private void addListener(String bundleName, BundleInstallCallback listener) {
        // Creates the module's waiter list on first use.
        List<BundleInstallCallback> listeners = listenersByBundle.get(bundleName);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByBundle.put(bundleName, listeners);
        }
        listeners.add(listener);
    }

    /**
     * 按队列（列表）方式安装
     */
    private void installByQueue(final List<String> bundleNames) {
        final String logTag = DynamicBundleUtils.listToString(bundleNames);
        DynamicBundleUtils.log(logTag, ", installBundleListByQueue");
        // 构造装载任务
        BundleTaskRequest taskRequest = new BundleTaskRequest();
        DynamicBundleRequest dynamicBundleRequest = new DynamicBundleRequest();
        dynamicBundleRequest.bundleNames = bundleNames;
        taskRequest.payload = dynamicBundleRequest;

        // 构建装载结果回调，基于结果进行装载结果回调
        BundleTaskCallback bundleTaskCallback = new BundleTaskCallback() {
            @Override
            public void onProgress(String taskName, Object context, int errCode, long totalSize, long downloadSize) {
            }

            @Override
            public void onSuccess(String taskName, Object context) {
                DynamicBundleUtils.log(logTag, ", install success");
                // 安装成功回调
                for (String currentBundleName : bundleNames) {
                    // Removing the module's entry lets a later install call start a new task for
                    // it.
                    List<BundleInstallCallback> listenerList = listenersByBundle.remove(currentBundleName);
                    // 从 listener -> bundles 索引删除，若删除完成则证明安装已经完成，回调 success
                    if (listenerList != null && listenerList.size() > 0) {
                        for (BundleInstallCallback listener : listenerList) {
                            if (listener == null) {
                                continue;
                            }
                            // 删除索引
                            List<String> currentBundleList = bundlesByListener.get(listener);
                            if (currentBundleList != null && currentBundleList.contains(currentBundleName)) {
                                currentBundleList.remove(currentBundleName);
                            }
                            // 确认为安装完成
                            if (currentBundleList != null && currentBundleList.size() <= 0) {
                                bundlesByListener.remove(listener);
                                listener.onSuccess();
                            }
                        }
                    }
                }
            }

            @Override
            public void onStart(String taskName, Object context) {
            }

            @Override
            public void onFailure(String taskName, Object context, String errCode, String msg) {
                // 错误码为 0 且模块均已安装时，按安装成功处理
                boolean isMockingSuccess = (String.valueOf(0).equals(errCode)
                        && areAllInstalled(bundleNames));

                if (isMockingSuccess) {
                    onSuccess(taskName, context);
                } else {
                    // 安装失败回调
                    DynamicBundleUtils.log(logTag, ", install failed: errorCode=", errCode, ", msg=", msg);
                    // Every caller waiting on any module of this task is failed and dropped from
                    // bundlesByListener; the deferred-install code "-90000" also arrives here.
                    for (String currentBundleName : bundleNames) {
                        List<BundleInstallCallback> listenerList = listenersByBundle.remove(currentBundleName);
                        if (listenerList != null && listenerList.size() > 0) {
                            for (BundleInstallCallback listener : listenerList) {
                                if (bundlesByListener.remove(listener) != null) {
                                    listener.onFailed(errCode, msg);
                                }
                            }
                        }
                    }
                }
            }
        };
        // 发起任务
        bundleTaskRunner.submit(taskRequest, null, bundleTaskCallback);
    }
}
