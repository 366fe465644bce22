/*
 * Declares the asynchronous conference-control operations: starting and ending a conference,
 * per-user actions addressed by UserAgent (kick, lock, promote, demote, hand raise, microphone,
 * restore), conference fields and settings, recording, mute-all mode, screen sharing and camera.
 * Every operation reports its outcome through a Callback3 rather than a return value, so callers
 * learn results only asynchronously. Only requestStreamUrl and sendMemberCommand fix a result type
 * on the callback; the others take a raw Callback3. Extending MeetingComponent makes each
 * implementation a component of a meeting.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;

import java.util.Map;

/**
 * about conf control.
 */
public interface ConfControlService extends MeetingComponent {

    /**
     * 更新免费软件时长
     *
     * @param freeSoftWare 免费时长
     * @param callback callback
     */
    void setTimeLimit(long freeSoftWare, Callback3 callback);

    /**
     * 发送一个confCommand
     *
     * @param command command
     * @param callback callback
     */
    void sendConfCommand(ConfCommand command, Callback3 callback);


    /**
     * 更新某个人的文本属性
     *
     * @param session session
     * @param member member
     * @param key key
     * @param callback callback
     */
    void sendMemberCommand(IConfSession session, ConfMember member, String key,
                           Callback3<MoziConfCommonResult> callback);

    /**
     * 向某人发送改名指令
     *
     * @param second 接受者
     * @param userName 新用户昵称（userName字段）
     * @param callback callback
     */
    void updateUserInfo(UserAgent second, String userName, String callType, Callback3 callback);



    /**
     * 踢人
     *
     * @param member member
     * @param callback callback
     */
    void kickUser(UserAgent member, Callback3 callback);

    /**
     * 锁定/取消锁定某人
     *
     * @param user user
     * @param locked true 锁定
     * @param callback callback
     */
    void setUserLocked(UserAgent user, boolean locked, Callback3 callback);

    /**
     * 修改会议field
     *
     * @param name name
     * @param data data
     * @param callback callback
     */
    void updateConfField(String name, String data, Callback3 callback);

    /**
     * 更新会议的一些设置
     *
     * @param map map
     * @param callback callback
     */
    void updateConfSettings(Map<String, String> map, Callback3 callback);

    /**
     * 向服务器发送一个录制请求
     *
     * @param uidList uidList
     * @param callback callback
     */
    void sendRecordRequest(UidList uidList, Callback3 callback);

    /**
     * Takes an InviteList and reports a String through a typed callback, so an implementation
     * delivers that value itself on success rather than a bare completion signal.
     */
    void requestStreamUrl(InviteList inviteList, Callback3<String> callback);

    /**
     * Takes a PstnInviteRequest instead of a UserAgent, and its callback is raw-typed, so this
     * signature fixes no result type.
     */
    void submitPlayerAction(PstnInviteRequest inviteRequest, Callback3 callback);

    /**
     * 启动会议
     *
     * @param callback callback
     */
    void startConf(Callback3 callback);

    /**
     * 打开/关闭 会议录制
     */
    void setRecording(boolean record, Callback3 callback);

    /**
     * 设置全员、全员待模式(默认/免打扰) 和本地录制状态
     * @param state     true - 打开全员模式，开启录屏、全员静音待模式
     * @param record true - 开启录屏；  false - 关闭录屏
     */
    void setMuteAll(boolean state, boolean record, Callback3 callback);

    /**
     * 将某个成员从待模式下恢复回来
     *
     * @param user user
     * @param callback callback
     */
    void restoreUser(UserAgent user, Callback3 callback);

    /**
     * 设置一个用户举手，放下手
     *
     * @param user user
     * @param active active
     * @param callback callback
     */
    void setUserHandRaised(UserAgent user, boolean active, Callback3 callback);

    /**
     * 设置共享，取消共享
     *
     * @param share share
     * @param callback callback
     */
    void setScreenShare(boolean share, Callback3 callback);

    /**
     * 结束会议
     *
     * @param callback callback
     */
    void stopConf(Callback3 callback);

    /**
     * 设置field
     *
     * @param key key
     * @param value value
     * @param result result
     */
    void addConfField(String key, String value, Callback3 result);

    /**
     * 设置话筒，下麦
     *
     * @param user user
     * @param speaking true: 上麦
     * @param callback callback
     */
    void setUserSpeaking(UserAgent user, boolean speaking, Callback3 callback);

    /**
     * 提升某人为管理员
     *
     * @param user user
     * @param callback callback
     */
    void promoteUser(UserAgent user, Callback3 callback);

    /**
     * 取消下视频
     *
     * @param open open
     * @param callback callback
     */
    void setCameraEnabled(boolean open, Callback3 callback);

    /**
     * 结束会议
     *
     * @param callback callback
     */
    void endConf(Callback3 callback);

    /**
     * 把某人降级为普通成员
     *
     * @param user user
     * @param callback callback
     */
    void demoteUser(UserAgent user, Callback3 callback);

    /**
     * 移除field
     *
     * @param key key
     * @param value value
     * @param result result
     */
    void removeConfField(String key, String value, Callback3 result);

}
