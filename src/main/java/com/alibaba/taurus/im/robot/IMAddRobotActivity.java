/*
 * The add-robot link of a group (ConversationNavHook): robots are added on the robot management
 * page of the group, so this page opens it through ChatRouter, at the configured robot host
 * (im_robot_host) + management path + the conversation id of the intent ("conversation" or
 * "conversation_id"), and closes. Without a host, path or conversation it only logs and closes.
 */
package com.alibaba.taurus.im.robot;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.activities.ConversationIntents;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.alibaba.wukong.im.Conversation;

import taurus.ChatRouter;
import taurus.ConfigResolver;
import taurus.ResourceIds;
import taurus.ServiceLocator2;
import taurus.TaurusLog2;

public class IMAddRobotActivity extends DingtalkBaseActivity {

    private static final String TAG = "IMAddRobotActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = managementUrl(ConversationIntents.get(getIntent()));
        ChatRouter chatRouter = ServiceLocator2.getService(ChatRouter.class);
        if (url == null || chatRouter == null) {
            TaurusLog2.logError(TAG, "robot management page is not available");
        } else {
            chatRouter.open(this, Uri.parse(url));
        }
        finish();
    }

    private static String managementUrl(Conversation conversation) {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        EnvConfig envConfig = configService != null ? configService.getEnvConfig() : null;
        JSONObject config = envConfig != null ? envConfig.getConfigJson() : null;
        String host = config != null ? config.getString("im_robot_host") : null;
        String path = ConfigResolver.getString(ResourceIds.string.robot_management_path);
        if (conversation == null || host == null || host.isEmpty() || path == null || path.isEmpty()) {
            return null;
        }
        return host + path + conversation.conversationId();
    }
}
