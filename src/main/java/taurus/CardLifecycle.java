package taurus;

import android.content.Context;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/**
 * 卡片生命周期回调
 */
public interface CardLifecycle {

    /**
     * 宿主界面创建
     */
    public void onCreate(Context context);

    /**
     * 卡片恢复
     */
    public void onCardResume();

    /**
     * 卡片被暂停
     */
    public void onCardPause();

    /**
     * 宿主界面显示
     */
    @Deprecated
    public void onHostResume();

    /**
     * 宿主界面隐藏
     */
    @Deprecated
    public void onHostPause();

    /**
     * 宿主界面销毁
     */
    public void onDestroy();

    /**
     * Tab 切换时触发
     */
    @Deprecated
    public void onTabChanged(boolean selected);

    /**
     * 开始滚动
     */
    public void onStartScroll();

    /**
     * 停止滚动
     */
    public void onStopScroll();

    /**
     * 绑定 SDK 原始卡片模型
     */
    void bindSdkOriginModel(AlertCardModel model);

}
