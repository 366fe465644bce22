/*
 * A render bound to one conference member that chooses which stream to subscribe. It takes either
 * the member's default stream with given options, or a stream chosen through a converter from
 * stream to subscribe options.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.SubscribeOption;

public interface MemberRender extends IConfRender {
    /**
     * 使用默认流订阅
     * @param member 流所属成员
     * @param option 高级订阅选项
     */
    void subscribe(ConfMember member, SubscribeOption option);

    /**
     * Like subscribe, but the options come from the converter applied to a ConfStream rather than
     * being passed in.
     */
    void subscribeWithCallback(ConfMember member, Converter<ConfStream, SubscribeOption> streamCallback);
    /**
     * 直接指定流订阅
     * @param streamProvider 指定流发布者
     * @param streamCallback 指定流选择器
     */
    void subscribeStream(SubscribedStream streamProvider, Converter<ConfStream, SubscribeOption> streamCallback);

    /**
     * 播放开关音频
     * @param audioEnabled 音频开关
     */
    void setAudioEnabled(boolean audioEnabled);

    ConfMember getMember();
}
