/*
 * Exposes the dgUploadFile JS call. It uploads each local path in the request's filePath array
 * through ConversationHelper.fetchAvatar and answers with the list of returned ids. process also
 * routes the name test to forwardEvent, which relays an event and its params to a
 * TaurusWebContainer page. For uploads, each path becomes its own Observable, and flatMap merges
 * them. A subscriber on the main thread collects the ids in arrival order, then answers once: with
 * the full list on completion, or with code "25" on the first failure.
 */
package taurus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadService implements JsApiHandler {
    private static final String logTag = "UploadServiceImpl";
    private static final String uploadApiName = "dgUploadFile";
    private static final String testApiName = "test";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(uploadApiName);
    }

    @Override
    public boolean process(String apiName, ApiRequest2 apiRequest, JsApiCallback2 callback) {
        // Names are matched ignoring case, so e.g. "DGUPLOADFILE" also reaches uploadFiles.
        if (uploadApiName.equalsIgnoreCase(apiName)) {//文件上传
            return uploadFiles(apiRequest, callback);
        } else if (testApiName.equalsIgnoreCase(apiName)) {//转发事件
            return forwardEvent(apiRequest, callback);
        }
        return false;
    }

    //转发事件
    private boolean forwardEvent(final ApiRequest2 request, final JsApiCallback2 callback) {
        JSONObject params = request.getParams();
        final String url = params.getString("url");
        String event = params.getString("event");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(event)) {
            if (callback != null) {
                callback.respond("2");
            }
            return true;
        }
        // The JS caller is answered at once with an empty success; the dispatch outcome below is
        // only written to the log and never reaches that callback.
        callback.respond((JSONObject) null);
        ServiceLocator2.getService(TaurusWebContainer.class).dispatchEvent2(url, event, request.getParams(), new JsApiCallback() {
            @Override
            public void onFail(String errorCode, String errorMsg) {

                WorkLog.logError("test", errorCode + errorMsg);
            }

            @Override
            public void onSuccess(JSONObject params) {
                WorkLog.logError("test", params.toJSONString());
            }
        });
        return true;
    }

    /**
     * 上传文件
     */
    private boolean uploadFiles(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        // Checks run in order: helper, then params, then the filePath array; each failure answers
        // code "2" and still returns true.
        final ConversationHelper helper = ServiceLocator2.getService(ConversationHelper.class);
        if (helper == null) {
            callback.respond("2");
            return true;
        }
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            callback.respond("2");
            return true;
        }

        JSONArray fileArr = null;
        // An exception while reading filePath is logged and fileArr stays null, so it falls into
        // the empty-array check below.
        try {
            fileArr = params.getJSONArray("filePath");
        } catch (Exception e) {
            WorkLog.logDebug(logTag, e.getMessage());
        }

        if (fileArr == null || fileArr.size() == 0) {
            callback.respond("2");
            return true;
        }

        // files keeps request order, but ids are added in completion order, so mediaIds need not
        // line up index by index with files.
        final List<String> files = new ArrayList<>();
        for (int i = 0; i < fileArr.size(); i++) {
            files.add(fileArr.getString(i));
        }

        final String authType = params.getString("authType");
        // Shared by the consumers below and only touched on the main thread because of observeOn.
        final List<String> mediaIds = new ArrayList<>();
        // flatMap subscribes to every inner upload without waiting for the previous one, so
        // uploads can overlap; the merged stream completes only after all of them complete.
        Observable.fromIterable(files).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String path) throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        uploadFile(helper, path, emitter);
                    }
                });
            }

            private void uploadFile(ConversationHelper helper, final String filePath, final ObservableEmitter<String> emitter) throws Exception {
                helper.fetchAvatar(filePath, new ResultCallback<String>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // The isDisposed checks keep a late callback from emitting after the
                        // stream has already failed; tryOnError also keeps a second error from
                        // reaching the global RxJava error handler.
                        if (!emitter.isDisposed()) {
                            emitter.tryOnError(new Throwable(errorInfo.message));
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (!emitter.isDisposed()) {
                            // Each inner Observable emits exactly one id and then completes.
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            public void accept(String mediaId) throws Exception {
                updateProgress(mediaIds, files, mediaId);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                reportUploadError(callback, throwable);
            }
        }, new Action() {
            public void run() throws Exception {
                reportUploadResult(callback, mediaIds);
            }
        });

        return true;
    }

    /**
     * 计算上传文件进度
     */
    private static void updateProgress(List<String> mediaIds, List<String> files, String mediaId) throws Exception {
        mediaIds.add(mediaId);
        // The integer percent of finished files is truncated, so 1 of 3 gives 33, 2 of 3 gives 66
        // and 3 of 3 gives 100.
        int progress = (int) ((0.0D + mediaIds.size()) / files.size() * 100.0D);

        JSONObject ret = new JSONObject();
        ret.put("currentSize", mediaIds.size());
        ret.put("totalSize", files.size());
        ret.put("progress", progress);
    }

    private static void reportUploadError(JsApiCallback2 callback, Throwable throwable) throws Exception {
        if (callback != null) {
            // The throwable's message is not forwarded; every upload failure maps to the same code
            // "25".
            callback.respond("25");
        }
    }

    private static void reportUploadResult(JsApiCallback2 callback, List<String> mediaIds) throws Exception {
        if (callback != null) {
            // Reached only after every upload succeeded, with one id per file.
            callback.respond(mediaIds);
        }
    }
}
