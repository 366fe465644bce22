/*
 * Exposes message channels to JavaScript. createChannel registers a MessageChannel under a
 * caller-chosen integer token (instanceId) and subscribes the creating responder. postMessage
 * sends a payload into the channel for a token, onMessage subscribes another responder, and close
 * removes and closes the channel. All shared state is the token-to-channel map, and a token must
 * be created before it can be posted to or listened on. Every reply body comes from generateMsg,
 * with "0" marking success and "-1" variants marking failure.
 */
package com.alibaba.lightapp.runtime.windmill.apis.broadcast;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import taurus.BridgeResponder;

public class BroadcastBridge extends JSBridge {

    private static final String CHANNEL_INSTANCE_ID = "instanceId";
    private static final String CHANNEL_KEY = "name";
    private static final String CHANNEL_MESSAGE = "message";

    private static final String KEY_RESULT = "result";  // java 回传 js 的结果集
    private static final String KEY_MESSAGE = "message"; // java 回传 js 的消息

    /**
     * Keyed by the integer value of instanceId and held per bridge instance, so tokens only
     * collide with channels created through the same bridge.
     */
    private Map<Integer, MessageChannel> messageTokenChannels = new HashMap<>();

    /**
     * 创建钉钉标准JS返回数据体
     */
    private Map<String, Object> generateMsg(String result, Object message) {
        // Capacity 2 because the body always holds exactly the result and message keys.
        Map<String, Object> ret = new HashMap<>(2);

        ret.put(KEY_RESULT, result);
        ret.put(KEY_MESSAGE, message);

        return ret;
    }

    /**
     * API 协议定义
     * h5需要传入如下参数：
     * name ： 对应的子频道名称
     * instanceId ： 对应创建时候的token
     */
    @JSBridgeMethod
    public void createChannel(Map<String, Object> params, BridgeResponder responder) {
        // Both keys must be present, but their values are not checked further; optInt turns a
        // non-numeric instanceId into 0.
        if (params.containsKey(CHANNEL_KEY) && params.containsKey(CHANNEL_INSTANCE_ID)) {
            JSONObject json = new JSONObject(params);
            // The lookup and the insert run under one lock, so two concurrent creates with the
            // same token cannot both succeed.
            synchronized (this) {
                //create map
                if (null == messageTokenChannels) {
                    messageTokenChannels = new HashMap<>();
                }
                //create channel handel
                String surferName = json.optString(CHANNEL_KEY);
                int token = json.optInt(CHANNEL_INSTANCE_ID);

                if (null != messageTokenChannels.get(token)) {
                    // A token that is still registered is rejected rather than replaced; close has
                    // to run before the token can be reused.
                    responder.fail(generateMsg("-1", " channel error token has been used"));
                } else {
                    // The channel is bound to the responder's context and the given channel name,
                    // with the third argument left null.
                    MessageChannel subscriber = new MessageChannel(responder.getContext(), surferName, null);
                    messageTokenChannels.put(token, subscriber);
                    // The creation reply goes out before the message callback is attached. The
                    // same responder then also receives one success per delivered message.
                    responder.success(generateMsg("0", " channel create success"));
                    // 创建成功则监听消息
                    _onMessage_(token, responder);
                }
            }
        } else {
            responder.fail(generateMsg("createChannel error:", " channel args error"));
        }
    }

    /**
     * javascript接受消息，需要传递子频道ID
     */
    @JSBridgeMethod
    public void onMessage(Map<String, Object> params, BridgeResponder responder) {
        if (!params.containsKey(CHANNEL_INSTANCE_ID)) {
            responder.fail(generateMsg("-1:", " channel id is null"));
            return;
        }
        JSONObject json = new JSONObject(params);
        // Subscribing never creates a channel; _onMessage_ answers an unknown token with a
        // failure.
        int id = json.optInt(CHANNEL_INSTANCE_ID);
        _onMessage_(id, responder);
    }

    /**
     * 发送消息, 需要传递消息体和子频道ID
     */
    @JSBridgeMethod
    public void postMessage(Map<String, Object> params, BridgeResponder responder) {
        if (null == messageTokenChannels) {
            responder.fail(generateMsg("-1:", " message queue is null"));
            return;
        }
        if (!params.containsKey(CHANNEL_INSTANCE_ID)) {
            responder.fail(generateMsg("-1:", " channel id is null"));
            return;
        }
        JSONObject json = new JSONObject(params);
        int token = json.optInt(CHANNEL_INSTANCE_ID);
        // opt yields null when no message key was sent, and that null is posted as is.
        Object message = json.opt(CHANNEL_MESSAGE);
        MessageChannel postMessageChannel = messageTokenChannels.get(token);
        if (null == postMessageChannel) {
            if (null != responder) {
                responder.fail(generateMsg("-1", " channel token not exist"));
            }
            return;
        }
        postMessageChannel.postMessage(message);
        if (null != responder) {
            responder.success(generateMsg("0", " post message success"));
        }
    }


    /**
     * JavaScript : 关闭消息队列
     */
    @JSBridgeMethod
    public void close(Map<String, Object> params, BridgeResponder responder) {
        if (!params.containsKey(CHANNEL_INSTANCE_ID)) {
            if (null != responder) {
                responder.fail(generateMsg("-1", " post message args error"));
            }
            return;
        }
        JSONObject json = new JSONObject(params);
        int token = json.optInt(CHANNEL_INSTANCE_ID);
        // Removing first frees the token for createChannel as soon as this runs. An unknown token
        // is answered with a failure.
        MessageChannel closeMessageChannel1 = messageTokenChannels.remove(token);
        if (null != closeMessageChannel1) {
            closeMessageChannel1.close();
            if (null != responder) {
                responder.success(generateMsg("0", " close channel success"));
            }
        } else if (null != responder) {
            responder.fail(generateMsg("-1", " channel token not exist"));
        }
    }

    /**
     * 监听消息队列
     */
    private void _onMessage_(int id, final BridgeResponder context) {
        if (null == messageTokenChannels) {
            return;
        }
        MessageChannel subscriber = messageTokenChannels.get(id);
        if (null == subscriber) {
            if (null != context) {
                context.fail(generateMsg("-1 ", "channel token not exist"));
            }
            return;
        }

        subscriber.setCallback(new MessageChannel.MessageCallback() {
            @Override
            public void onMessage(Object message) {
                context.success(generateMsg("0", message));
            }
        });
    }

}
