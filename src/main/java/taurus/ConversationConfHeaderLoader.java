package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.telebase.models.TeleConfHeaderObject;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过Conversation加载信息
 */

public class ConversationConfHeaderLoader implements TeleConfHeaderLoader {
    private Conversation conversation;
    private String cid;

    /**
     * cid names the conversation that is fetched and also filters the parsed headers.
     */
    public ConversationConfHeaderLoader(String cid) {
        this.cid = cid;
    }

    /**
     * The first call fetches the conversation and caches it. Later calls filter the cached copy
     * synchronously, so its extension data is not reloaded. A null callback does nothing.
     */
    @Override
    public void loadConfHeaders(Context context, final Callback<List<TeleConfHeaderObject>> callback) {
        if (callback == null) {
            return;
        }
        if (conversation == null) {
            Callback<Conversation> cbToApply = new Callback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    onConversationLoaded(conversation);
                }

                @Override
                public void onProgress(Conversation conversation, int i) {
                    onConversationProgress(conversation, i);
                }

                @Override
                public void onException(String s, String s1) {
                    callback.onException(s, s1);
                }

                void onConversationProgress(Conversation conversation, int i) {

                }

                private void onConversationLoaded(Conversation conversation) {
                    ConversationConfHeaderLoader.this.conversation = conversation;
                    callback.onSuccess(filterOngoingConfs(ConversationConfHeaderLoader.this.conversation));
                }
            };
            // For an Activity context, the callback is wrapped by Tracker2.wrapCallback
            // together with that activity.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                cbToApply = Tracker2.wrapCallback(cbToApply, Callback.class, activity);
            }
            IMEngine.getIMService(ConversationService.class).getConversation(cbToApply, cid);
        } else {
            callback.onSuccess(filterOngoingConfs(conversation));
        }
    }

    /**
     * Reads the "onGoingConfList" array from the JSON stored under the conversation extension key
     * and keeps only the entries whose mCid equals cid. It returns an empty list when any step
     * finds nothing.
     */
    private List<TeleConfHeaderObject> filterOngoingConfs(Conversation conversation) {
        List<TeleConfHeaderObject> headers = new ArrayList<>();
        if (conversation != null && conversation.extension() != null) {
            String confKey = "lippiVideoConfMgrOnGoingConfList";
            JSONObject jsonObject = JSON.parseObject(conversation.extension(confKey));
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("onGoingConfList");
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        TeleConfHeaderObject obj = JSON.toJavaObject(jsonArray.getJSONObject(i), TeleConfHeaderObject.class);
                        if (TextUtils.equals(cid, obj.mCid)) {
                            headers.add(obj);
                        }
                    }
                }
            }
        }
        return headers;
    }
}
