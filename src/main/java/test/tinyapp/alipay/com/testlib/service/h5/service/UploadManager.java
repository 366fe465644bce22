/*
 * Decides whether monitored performance data should be uploaded, and sends performance, JS
 * coverage and JS error payloads off the calling thread. Each async method wraps one
 * PerformanceDataUploader call in a Runnable on the H5Utils "IO" executor. It reads the target URL
 * from the provider captured at construction and reports back through an optional UploadListener
 * keyed by the data it was given. canUpload applies a default size-based policy to each node only
 * if setUploadPolicy was not called first.
 */
package test.tinyapp.alipay.com.testlib.service.h5.service;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.nebula.util.H5Utils;

import test.tinyapp.alipay.com.testlib.core.UploadUrlHelper;
import test.tinyapp.alipay.com.testlib.core.UploadUrlProvider;
import test.tinyapp.alipay.com.testlib.service.h5.performance.H5AppMonitorNode;
import test.tinyapp.alipay.com.testlib.util.H5MonitorAppInfo;

public class UploadManager {

    /**
     * Fetched once in the constructor, but the URL getters are only called inside each task, so
     * URLs are resolved on the IO thread at upload time.
     */
    private UploadUrlProvider uploadUrlProvider;

    private UploadPolicy mUploadPolicy;

    public UploadManager() {
        uploadUrlProvider = UploadUrlHelper.getUploadUrlProvider();
    }

    public void setUploadPolicy(UploadPolicy mUploadPolicy) {
        this.mUploadPolicy = mUploadPolicy;
    }

    /**
     * Without a policy set, each call builds UploadPolicyDefault from its own node. For example,
     * a node at 250 KB returns true and one under 200 KB returns false, until setUploadPolicy
     * sets a policy.
     */
    public boolean canUpload(H5AppMonitorNode node) {
        if(mUploadPolicy == null) {
            return new UploadPolicyDefault(node).needUpload();
        }
        return mUploadPolicy.needUpload();
    }

    /**
     * 解析并异步化上报性能数据
     * @param scenario
     * @param node
     * @param uploadListener
     */
    public void asyncUploadPerformanceDataIfNeeded(final Scenario scenario, final H5AppMonitorNode node,
                                                   final UploadListener<H5AppMonitorNode> uploadListener) {
        // The listener is optional. Any exception from the URL lookup, the upload or
        // onUploadFinished itself is printed and routed to onException, so it never reaches the
        // executor.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean hasListener = uploadListener != null;
                try {
                    UploadResult result = PerformanceDataUploader.uploadPerformanceData(scenario.toString(), uploadUrlProvider.getPerformanceDataUploadUrl(), node);
                    if (hasListener) {
                        uploadListener.onUploadFinished(node, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (hasListener) {
                        uploadListener.onException(node, e);
                    }
                }
            }
        };
        // Returns before the upload runs, and the listener callbacks fire on the executor thread,
        // not the caller's.
        H5Utils.getExecutor("IO").execute(task);
    }

    /**
     * 解析并异步化上报前端覆盖率数据
     * @param scenario
     * @param appId
     * @param coverageData
     * @param uploadListener
     * @param sprintId
     */
    public void asyncUploadJsCoverageDataIfNeeded(final Scenario scenario, final String appId, final JSONArray coverageData,
                                                  final UploadListener<String> uploadListener, final String sprintId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean hasListener = uploadListener != null;
                try {
                    // Coverage goes to the coverage URL, and the listener is keyed by appId rather
                    // than by the payload.
                    UploadResult result = PerformanceDataUploader.uploadJsCoverageData(scenario.toString(), uploadUrlProvider.getCoverageDataUploadUrl(), appId, coverageData, sprintId);
                    if (hasListener) {
                        uploadListener.onUploadFinished(appId, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (hasListener) {
                        uploadListener.onException(appId, e);
                    }
                }
            }
        };
        H5Utils.getExecutor("IO").execute(task);
    }

    /**
     * 解析并异步化上报前端错误数据
     * @param scenario
     * @param jsError
     */
    public void asyncUploadJsErrorIfNeeded(final Scenario scenario, final H5MonitorAppInfo appInfo, final JSONArray jsError,
                                           final UploadListener<JSONArray> uploadListener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean hasListener = uploadListener != null;
                try {
                    // JS errors reuse the performance-data URL, and the listener receives the same
                    // jsError array that was passed in.
                    UploadResult result = PerformanceDataUploader.uploadJsError(scenario.toString(), uploadUrlProvider.getPerformanceDataUploadUrl(), appInfo, jsError);
                    if (hasListener) {
                        uploadListener.onUploadFinished(jsError, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (hasListener) {
                        uploadListener.onException(jsError, e);
                    }
                }
            }
        };
        H5Utils.getExecutor("IO").execute(task);
    }

    /**
     * Takes a snapshot of the node's cached size at construction. needUpload is true once it
     * reaches 200 * 1024 = 204800 in getCachedSize's unit, and a null node counts as 0, so it
     * never triggers.
     */
    class UploadPolicyDefault implements UploadPolicy {

        private static final long MAX_CACHED_SIZE = 200 * 1024;

        private long mCachedSize;

        public UploadPolicyDefault(H5AppMonitorNode node) {
            mCachedSize = node != null ? node.getCachedSize() : 0;
        }

        @Override
        public boolean needUpload() {
            return mCachedSize >= MAX_CACHED_SIZE;
        }
    }


    /**
     * onUploadFinished gets the uploader's result, and onException gets any throwable from the
     * task. Both run on the IO executor thread.
     */
    public interface UploadListener<T> {

        void onUploadFinished(T data, UploadResult result);

        void onException(T data, Throwable exception);

    }
}
