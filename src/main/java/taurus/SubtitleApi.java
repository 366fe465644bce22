/*
 * Declares the subtitle feature of a conference session: local speak and target language values
 * and an enabled flag, asynchronous calls that fetch config, push, subscribe, unsubscribe and
 * change the speak language with results delivered through ResultCallback, and three listener
 * kinds fed by the enabled flag, incoming IM messages and commands.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.subtitle.SubtitleInfo;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziControlCommonResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubTitleImMsgModel;
import com.alibaba.android.mozisdk.mozi.idl.models.SubtitleServiceResult;

/**
 * SubtitleManager is the implementation shown here; its language setters only store values
 * locally, while changeSpeakLanguage is the call that reaches the server.
 */
public interface SubtitleApi extends ServiceApi {

    /**
     * Reports the local flag last set through setSubtitleEnabled; SubtitleManager starts it at
     * false and no RPC changes it.
     */
    boolean isSubtitleEnabled();

    /**
     * 发言语言设置
     */
    void setSpeakLanguage(String speakLanguage);

    /**
     * 翻译语言设置
     */
    void setTargetLanguage(String targetLanguage);
    /**
     * 获取发言语言
     *
     * @return 成功返回对应字符串，否则返回null
     */
    String getSpeakLanguage();

    /**
     * 获取翻译语言
     *
     * @return 成功返回对应字符串，否则返回null
     */
    String getTargetLanguage();

    /**
     * 获取字幕配置信息
     *
     * @param cb 结果回调，可能包含异常
     */
    void fetchSubtitleConfig(ResultCallback<SubtitleInfo> cb);


    /**
     * 主动推送字幕信息
     *
     * @param cb 结果回调，可能包含异常
     */
    void pushSubtitleNotify(ResultCallback<SubtitleServiceResult> cb);


    /**
     * 订阅消息推送
     *
     * @param language 翻译语言
     * @param cb       订阅结果回调，可能包含异常
     */
    void subscribeSubtitle(String language, ResultCallback<SubtitleServiceResult> cb);

    /**
     * 取消订阅消息推送
     *
     * @param language 翻译语言
     * @param cb       取消订阅消息结果回调，可能包含异常
     */
    void unsubscribeSubtitle(String language, ResultCallback<SubtitleServiceResult> cb);

    /**
     * 变更发言语言
     *
     * @param language 发言语言
     * @param cb       回调
     */
    void changeSpeakLanguage(String language, ResultCallback<MoziControlCommonResultModel> cb);

    /**
     * 开启字幕
     *
     * @param enable true 则开启
     */
    void setSubtitleEnabled(boolean enable);

    /**
     * 添加字幕订阅状态监听，比如开启或关闭
     *
     * @param listener 回调
     */
    void addEnabledListener(EnabledListener listener);

    /**
     * 添加字幕消息监听
     *
     * @param listener 回调
     */
    void addImMsgListener(ImMsgListener listener);

    /**
     * 移除字幕消息监听
     *
     * @param listener 回调
     */
    void removeImMsgListener(ImMsgListener listener);

    /**
     * 移除字幕开关监听
     *
     * @param listener 回调
     */
    void removeEnabledListener(EnabledListener listener);

    /**
     * 添加字幕命令监听
     *
     * @param listener 回调
     */
    void addCommandListener(CommandListener listener);

    /**
     * 移除字幕命令监听
     *
     * @param listener 回调
     */
    void removeCommandListener(CommandListener listener);

    /**
     * 处理字幕IM消息
     *
     * @param imMsgModel 消息数据
     */
    void handleImMessage(MoziSubTitleImMsgModel imMsgModel);

    /**
     * 处理字幕命令
     *
     * @param command 命令数据
     */
    void onCommand(ConfCommand command);

    /**
     * SubtitleManager notifies these only when setSubtitleEnabled actually flips the flag,
     * synchronously on the caller's thread.
     */
    interface EnabledListener {
        /**
         * 字幕开关变化
         *
         * @param isEnabled true 开，false 关
         */
        void onEnabledChanged(boolean isEnabled);
    }

    /**
     * SubtitleManager posts one main-thread task per listener for each message, whether the
     * message came through handleImMessage or a matching push event.
     */
    interface ImMsgListener {
        /**
         * 字幕消息回调，该接口工作在主线程
         *
         * @param imMsgModel 字幕消息内容
         */
        void onImMessage(MoziSubTitleImMsgModel imMsgModel);
    }

    /**
     * Unlike IM messages, SubtitleManager calls these on the thread that passed the command to
     * onCommand.
     */
    interface CommandListener {
        /**
         * 字幕命令变化通知
         */
        void onCommand(ConfCommand cmd);
    }
}
