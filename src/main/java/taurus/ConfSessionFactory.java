/*
 * Entry points that produce a conference session. Each one takes a request or parameter object and
 * reports the resulting session, or the outcome, through a Callback3. setGrayConfig supplies the
 * gray feature provider.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.NewBlankConfRequest;

import owt.base.GrayConfigProvider;

/**
 * 用于统一管理会话创建
 *
 */
public interface ConfSessionFactory {

    /**
     * 创建会议
     */
    void createConf(CreateConfRequest request, final Callback3<IConfSession> callback);

    /**
     * 创建空会议
     */
    void createBlankConf(NewBlankConfRequest request, final Callback3<IConfSession> callback);


    /**
     * 设置灰度特性
     * @param provider 特性提供者
     */
    void setGrayConfig(GrayConfigProvider provider);
    /**
     * 邀请入会
     *
     * @param params 入会参数
     */
    void joinConf(StringPair2 params, final Callback3 callback);

    /**
     * 启动会议
     * @param request 创建会议响应体
     * @param callback 回调
     */
    void startConf(ConfInfoWrapper request, Callback3<IConfSession> callback);

    /**
     * Reserves a conference from a P2pCallInfo description and reports the session through the
     * callback.
     */
    void reserveConf(P2pCallInfo reserveCallRequest, Callback3<IConfSession> callback);

    void createConfDirect(CreateConfRequest request, final Callback3<IConfSession> callback);
}
