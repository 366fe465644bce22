/*
 * A NetworkClient that sends a paged request page after page (page number 1, 2, ... with the
 * configured page size) through another client and answers with all rows at once: a PageResult
 * for "PageList" requests, a List otherwise. It stops at the first page that comes back shorter
 * than the page size; a failing page fails the whole request with that page's error. The async
 * forms run the same loop on the thread pool and answer on the main thread.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PagedRpcClient implements NetworkClient {

    private final PagingConfig config;

    public PagedRpcClient(PagingConfig config) {
        this.config = config;
    }

    public PagedRpcClient(NetworkClient client, int pageSize) {
        this(new PagingConfig.Builder().setClient(client).setPageSize(pageSize).build());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> ApiResponse2<T> send(NetworkRequest request, Type type) {
        boolean pageList = "PageList".equals(request.getResultType());
        List<Object> rows = new ArrayList<>();
        int totalSize = 0;
        for (int pageNo = 1; ; pageNo++) {
            ApiResponse2<Object> page = config.client.send(pageRequest(request, pageNo), type);
            if (!page.isSuccess()) {
                return (ApiResponse2<T>) (ApiResponse2<?>) page;
            }
            Object data = page.getData();
            List<?> pageRows = null;
            if (data instanceof PageResult) {
                pageRows = ((PageResult<?>) data).getList();
                totalSize = Math.max(totalSize, ((PageResult<?>) data).getTotalSize());
            } else if (data instanceof List) {
                pageRows = (List<?>) data;
            }
            if (pageRows == null || pageRows.isEmpty()) {
                break;
            }
            rows.addAll(pageRows);
            if (pageRows.size() < config.pageSize) {
                break;
            }
        }
        if (!pageList) {
            return new ApiResponse2<>((T) rows);
        }
        PageResult<Object> result = new PageResult<>();
        result.setList(rows);
        result.setPageNo(1);
        result.setPageSize(rows.size());
        result.setTotalSize(Math.max(totalSize, rows.size()));
        return new ApiResponse2<>((T) result);
    }

    @Override
    public <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback) {
        final PagedCall call = new PagedCall();
        ThreadPool.getInstance().getExecutor().execute(() -> {
            final ApiResponse2<T> response = send(request, type);
            ThreadPool.getInstance().post(() -> {
                if (call.cancelled || callback == null) {
                    return;
                }
                if (response.isSuccess()) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onError(response.getError());
                }
            });
        });
        return call;
    }

    @Override
    public <T> Cancelable sendAsyncCallback(NetworkRequest request, Type type, ResponseCallback4<T> callback) {
        return sendAsync(request, type, callback);
    }

    @Override
    public void cancelRequest(String tag) {
        config.client.cancelRequest(tag);
    }

    @Override
    public void addInterceptor(RequestExecutor executor) {
        config.client.addInterceptor(executor);
    }

    @Override
    public void removeInterceptor(RequestExecutor executor) {
        config.client.removeInterceptor(executor);
    }

    /** A copy of the request, with its result type and list parameters, asking for one page. */
    private NetworkRequest pageRequest(NetworkRequest request, int pageNo) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder(request)
                .setResultType(request.getResultType())
                .setParamType(request.getParamType())
                .setCacheable(request.isCacheable())
                .setEncrypted(request.isEncrypted());
        if (request.getListParams() != null) {
            for (Map.Entry<String, List<String>> e : request.getListParams().entrySet()) {
                builder.putListParams(e.getKey(), e.getValue());
            }
        }
        if (request.getListHeaders() != null) {
            for (Map.Entry<String, List<String>> e : request.getListHeaders().entrySet()) {
                builder.putListHeaders(e.getKey(), e.getValue());
            }
        }
        return builder.replaceParam(config.pageNoKey, Integer.toString(pageNo))
                .replaceParam(config.pageSizeKey, Integer.toString(config.pageSize))
                .build();
    }

    /** The handle of one async paged request; once cancelled, its answer is dropped. */
    private static class PagedCall implements Cancelable {

        volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
