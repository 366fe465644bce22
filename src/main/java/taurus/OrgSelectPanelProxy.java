/*
 * A concrete organization picker with its menu hidden. The panel is built lazily by showPanel or
 * getPanel, and its selection, show and dismiss events go straight to the listener without any org
 * switching. It shows with animation inside the Activity's decor root view. addPanelView is empty
 * here, so this class never attaches the panel view itself.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.select.BaseOrgSelectPanelProxy;
import com.alibaba.doraemon.Doraemon;

/**
 * 企业选择面板代理
 */
public class OrgSelectPanelProxy extends BaseOrgSelectPanelProxy {
  private OrgSelectPanel panel;
  private OrgSelectPanel.PanelListener listener;

  /**
   * 构造函数
   *
   * @param context  Context
   * @param listener 事件监听器
   */
  public OrgSelectPanelProxy(Context context, OrgSelectPanel.PanelListener listener) {
    super(context);
    this.listener = listener;
  }

  /**
   * 初始化企业选择面板
   *
   * @return void
   */
  private void initPanel() {
    ViewGroup panelContainer = getContainerView();

    if (panel == null) {
      // The container may be null when the context is not an Activity.
      panel = ContactInterface.getInterfaceImpl().getOrgSelectPanel(ActivityUtils.toActivity(context), panelContainer);
      if (null == panel) {
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
          throw new NullPointerException("ContactInterface.getOrgSelectPanel is null");
        }
        return;
      }
      // The menu is hidden and, unlike the switch proxy, clearSelection is not called, so the
      // panel's existing selection state is kept.
      panel.setMenuVisible(false);
      panel.setPanelListener(new OrgSelectPanel.PanelListener() {
            @Override
            public void onSelect(OrgSelectPanel.OrgItem item) {
              // A pick without orgInfo is dropped; valid picks are only forwarded and never change
              // the selected org.
              if (item == null || item.orgInfo == null) {
                return;
              }

              if (listener != null) {
                listener.onSelect(item);
              }
            }

            @Override
            public void onShow() {
              if (listener != null) {
                listener.onShow();
              }
            }

            @Override
            public void onDismiss() {
              if (listener != null) {
                listener.onDismiss();
              }
            }
          });
    }

    // 添加面板View
    View panelView = panel.getView();
    if (null != panelView) {
      addPanelView(panelView);
    }
  }

  /**
   * 添加面板View
   *
   * @param view 控件
   * @return void
   */
  @Override
  public void addPanelView(View view) {

  }

  /**
   * 获取ContainerView
   *
   * @return ViewGroup
   */
  @Override
  public ViewGroup getContainerView() {
    ViewGroup group = null;
    // Any non-Activity context yields a null container.
    if (context instanceof Activity) {
      View rootView = ((Activity) context).getWindow().getDecorView().getRootView();
      if (rootView instanceof ViewGroup) {
        group = (ViewGroup) rootView;
      }
    }
    return group;
  }

  @Override
  public void showPanel() {
    if (!dismissPanel()) {
      initPanel();
      if (null != panel) {
        // Opens with animation, unlike OrgSwitchPanelProxy's plain show().
        panel.showAnimated(true);
      }
    }
  }

  @Override
  public boolean dismissPanel() {
    if (null != panel && panel.isShowing()) {
      panel.dismiss();
      return true;
    }
    return false;
  }

  @Override
  public boolean isPanelShowing() {
    return panel != null && panel.isShowing();
  }

  public OrgSelectPanel getPanel() {
    // Builds the panel on demand, so it can create the panel before any showPanel; it still
    // returns null in release mode when ContactInterface provides none.
    initPanel();
    return panel;
  }
}
