/*
 * Fetches quick reply texts for a call from remote services and turns the results into id-text
 * pairs for the caller's callback. One query returns up to three replies for the caller or callee
 * role, optionally for a scene such as the lock screen. The other query fetches a single text by
 * its id. Both limit the request to 2000 ms and pass service errors to the callback unchanged.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.model.QueryMedusaTextModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryMedusaTextResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryQuickReplyTextListModel;
import com.alibaba.android.teleconf.sdk.idl.model.QueryQuickReplyTextListResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.AvGeneralMgrIService;
import com.alibaba.android.teleconf.sdk.idl.service.VoipMgrIService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * @file 快速回复管理类
 */
public class QuickReplyApi {
    private static final long TIMEOUT_MS = 2000;
    private static final int MAX_REPLY_NUM = 3;

    public static final String SCENE_SCREEN_LOCK = "screenLock";

    /**
     * 获取快速回复列表
     * @param isCaller 是否是主叫
     */
    public static void queryQuickReplies(boolean isCaller,
            final ConfCallbacks.StateCallback<List<KeyValuePair>> callback) {
        // An empty scene leaves the model's scene field unset, so no scene is sent.
        queryQuickRepliesByScene(isCaller, "", callback);
    }

    /**
     * 指定场景获取快速回复列表
     * @param isCaller 是否是主叫
     * @param scene 如：锁屏
     */
    public static void queryQuickRepliesByScene(boolean isCaller, String scene,
            final ConfCallbacks.StateCallback<List<KeyValuePair>> callback) {
        if (callback == null) {
            // With no callback there is no one to report to, so no request is made.
            return;
        }
        VoipMgrIService service = ServiceFactory.get(VoipMgrIService.class);
        QueryQuickReplyTextListModel model = new QueryQuickReplyTextListModel();
        model.maxNum = MAX_REPLY_NUM;
        model.role = isCaller ? "caller" : "callee";
        if (!TextUtils.isEmpty(scene)) {
            model.scene = scene;
        }
        // If the service cannot be obtained, the callback gets neither success nor failure.
        if (service != null) {
            service.queryQuickReplyTextList(model, new ServiceCallback<QueryQuickReplyTextListResultModel>() {

                @Override
                public Request.Builder getRequestBuilder() {
                    // Only the timeout on the base builder is changed. A null builder is passed
                    // through as it is.
                    Request.Builder builder = super.getRequestBuilder();
                    if (builder != null) {
                        builder.timeout(TIMEOUT_MS);
                    }
                    return builder;
                }

                @Override
                public void onSuccess(QueryQuickReplyTextListResultModel data) {
                    // A malformed result still counts as success and delivers an empty list.
                    callback.onSuccess(toReplyList(data));
                }

                @Override
                public void onException(String error, String reason, Throwable throwable) {
                    callback.onFailure(error, reason, throwable);
                }
            });
        }
    }

    private static List<KeyValuePair> toReplyList(QueryQuickReplyTextListResultModel model) {
        List<KeyValuePair> replies = new ArrayList<KeyValuePair>();
        // The two lists are paired by position and must be the same length. If either is missing
        // or their sizes differ, nothing is paired: ids [a, b] with texts [x] give an empty list.
        if (model != null && model.textIdList != null && model.textContentList != null && model.textIdList.size() == model.textContentList.size()) {
            int size = model.textIdList.size();
            for (int i = 0; i < size; i++) {
                replies.add(new KeyValuePair(model.textIdList.get(i), model.textContentList.get(i)));
            }
        }
        return replies;
    }

    /**
     * 查询回复内容（以medusa话术id为标识)
     * @param textId 回复内容id
     */
    public static void queryMedusaText(final String textId, final ConfCallbacks.StateCallback<KeyValuePair> callback) {
        if (callback == null) {
            return;
        }
        AvGeneralMgrIService service = ServiceFactory.get(AvGeneralMgrIService.class);
        if (service != null) {
            QueryMedusaTextModel model = new QueryMedusaTextModel();
            model.textIds = new ArrayList<String>();
            // The request asks for exactly one id, so only the first returned text is used.
            model.textIds.add(textId);
            service.queryMedusaTextContents(model, new ServiceCallback<QueryMedusaTextResultModel>() {

                @Override
                public Request.Builder getRequestBuilder() {
                    Request.Builder builder = super.getRequestBuilder();
                    if (builder != null) {
                        builder.timeout(TIMEOUT_MS);
                    }
                    return builder;
                }

                @Override
                public void onSuccess(QueryMedusaTextResultModel data) {
                    if (data != null && data.textContents != null && !data.textContents.isEmpty()) {
                        callback.onSuccess(new KeyValuePair(textId, data.textContents.get(0)));
                    } else {
                        // A missing or empty result is reported as a failure with code "-1" and no
                        // throwable, because there is no text to pair with the id.
                        callback.onFailure("-1", "invalid query result", null);
                    }
                }

                @Override
                public void onException(String error, String reason, Throwable throwable) {
                    callback.onFailure(error, reason, throwable);
                }
            });
        }
    }
}
