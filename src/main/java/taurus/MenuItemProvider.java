package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;

/**
 * 功能菜单项：能力提供者
 */
public interface MenuItemProvider {
    /**
     * 点击事件处理
     */
    void onClick(IConfSession session, Context context, BaseInflatedView.InitContext initContext);

    /**
     * 是否隐藏
     */
    boolean isHidden(IConfSession session);

    /**
     * 是否可用
     */
    boolean isEnabled(IConfSession session);

    /**
     * 构建 menu 项
     */
    ConfMenuItem buildMenuItem(IConfSession session);
}
