/*
 * Runs one API request through HttpExecutor, either on a pool thread via run() or inline via
 * executeSync(). It retries inline when the result message is " -3" or " -4". Each attempt takes a
 * new id from the shared counter and records timing and status in a FullLinkNode. Async results
 * are posted to ThreadPool.getHandler() before reaching the callback. cancel() sets a volatile
 * flag that run() checks before and after the HTTP call.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.taurus.network.fulllink.FullLinkNode;
import com.alibaba.dinggov.util.ThreadPool;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiTask<T>  implements Runnable, Cancelable {

    private static final String TAG = "TaurusApiExecutor";
    private NetworkContext request;
    private ResultCallback<T> callback;

    /**
     * run() makes at most three HTTP attempts; the next recursive call sees retryCount 3 and
     * fails.
     */
    private static final int MAX_RETRY = 3;
    private static final int DEFAULT_PRIORITY = 1;
    private AtomicInteger counter;
    private RequestDispatcher requestSource;
    private String url = null;
    private ThreadPoolExecutor executor;
    private int retryCount = 0;

    private volatile boolean cancelled = false;

    ApiTask(RequestDispatcher dispatcher, NetworkContext request) {
        this.requestSource = dispatcher;
        this.request = request;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCounter(AtomicInteger counter) {
        this.counter = counter;
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        // The id is taken before the cancel check, so even a refused attempt uses up a number.
        String requestId = "taurus_" + counter.incrementAndGet();
        //一跳时间
        long waitTime = System.currentTimeMillis() - request.getTimeout();
        // Covers both a cancel before start and exhausted retries, and both reach the callback as
        // " -6". The attempts set retryCount to 1, 2 and 3, and a fourth run() stops here.
        if (cancelled || retryCount >= MAX_RETRY) {
            postFailure();
            return;
        }
        request.setRequestId(requestId);
        retryCount++;
        request.copy();

        NetworkResult<T> response = new HttpExecutor(request, url, this, 0).execute(request);

        FullLinkNode fullLinkNode = new FullLinkNode(requestId);
        fullLinkNode.isReqSync = false;
        fullLinkNode.url = request.getRequestConfig().getApiName();
        fullLinkNode.requestTimes = retryCount;

        fullLinkNode.waitTime = waitTime;
        fullLinkNode.threadName = Thread.currentThread().getName();
        fullLinkNode.oneWayTime = System.currentTimeMillis() - request.getTimeout();
        fullLinkNode.startRequestTime = request.getTimeout();
        fullLinkNode.errorCode = response.getMessage();
        fullLinkNode.errorMsg = response.getErrorCode();
        if (response.getHeaders() != null) {
            fullLinkNode.requestId = response.getHeaders().get("Request-Id");
        }
        fullLinkNode.print();
        // A cancel that arrives during the HTTP call discards its result and reports failure
        // instead.
        if (cancelled) {
            postFailure();
            return;
        }
        // The retry recurses on the same thread with no delay.
        if (TextUtils.equals(response.getMessage(), " -3") || TextUtils.equals(response.getMessage(), " -4")) {
            // -3、-4 时重试
            run();
        } else {
            if (callback != null) {
                final NetworkResult<T> result = response;
                // With no callback the result is dropped.
                ThreadPool.getHandler().post(() -> dispatchResult(result));
            }
        }
    }

    /**
     * A ResultCallback4 gets onFinish for every result, then onStart before onSuccess on success.
     * A plain callback gets only onSuccess or onError.
     */
    private void dispatchResult(NetworkResult<T> response) {
        if (callback instanceof ResultCallback4) {
            ((ResultCallback4) callback).onFinish(response);
        }
        if (response.isSuccess()) {
            if (callback instanceof ResultCallback4) {
                ((ResultCallback4) callback).onStart(response);
            }
            callback.onSuccess(response.getData());
        } else {
            callback.onError(new ErrorInfo(response.getMessage(), response.getErrorCode()));
        }
    }

    private void postFailure() {
        // Posted even when callback is null; notifyFailure checks for that on the handler thread.
        ThreadPool.getHandler().post(() -> notifyFailure());
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onError(new ErrorInfo(" -6", ""));
        }
    }


    @Override
    public void cancel() {
        // executor.remove only affects a task still waiting in the queue; a running task sees the
        // flag at its next check.
        cancelled = true;
        if (executor != null) {
            executor.remove(this);
        }
    }

    public NetworkResult<T> executeSync() {
        // Allows two attempts. The first call moves retryCount from 0 to 1, a retry moves it from
        // 1 to 2, and a third call finds 2 and returns the retry error. The cancel flag is never
        // checked here.
        if (retryCount > 1) {
            return buildErrorResult(AppContext2.getContext().getString(R.string.response_tip_retry_error));
        }
        String requestId = "taurus_" + counter.incrementAndGet();
        long waitTime = System.currentTimeMillis() - request.getTimeout();
        retryCount++;
        request.setRequestId(requestId);
        request.copy();

        NetworkResult<T> response = new HttpExecutor(request, url, this, 0).execute(request);
        FullLinkNode fullLinkNode = new FullLinkNode(requestId);
        fullLinkNode.isReqSync = true;
        fullLinkNode.startRequestTime = request.getTimeout();
        fullLinkNode.url = request.getRequestConfig().getApiName();
        fullLinkNode.requestTimes = retryCount;
        fullLinkNode.waitTime = waitTime;
        fullLinkNode.threadName = Thread.currentThread().getName();
        fullLinkNode.oneWayTime = System.currentTimeMillis() - request.getTimeout();
        fullLinkNode.errorCode = response.getMessage();
        fullLinkNode.errorMsg = response.getErrorCode();
        if (response.getHeaders() != null) {
            fullLinkNode.requestId = response.getHeaders().get("Request-Id");
        }
        fullLinkNode.print();

        if (TextUtils.equals(response.getMessage(), " -3") || TextUtils.equals(response.getMessage(), " -4")) {
            // -3、-4 时重试
            return executeSync();
        }
        return response;

    }

    /**
     * Uses errorTip when ConversationIdUtil.isValid accepts it, otherwise the default message. The
     * code is always the default error code resource.
     */
    private NetworkResult<T> buildErrorResult(String errorTip) {
        String errorMsg;
        if (ConversationIdUtil.isValid(errorTip)) {
            errorMsg = errorTip;
        }else {
            errorMsg = AppContext2.getContext().getString(R.string.response_tip_error_default);
        }

        return ApiResult.failure(AppContext2.getContext().getString(R.string.response_code_error_default),
                errorMsg);
    }
}
