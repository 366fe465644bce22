/*
 * Drives an organization switch panel for a host screen. showPanel acts as a toggle and, when
 * opening, builds the panel once through ContactInterface with a fixed menu, routes its events to
 * the caller's listener, and attaches its view through the subclass's addPanelView. When
 * switchOnSelect is set, picking an organization first makes it the selected org and records a
 * confirm click before the listener hears of it. mPanel is the shared state, and dismissPanel and
 * isPanelShowing only act once it exists.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.extension.action.Iconfont;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.select.BaseOrgSelectPanelProxy;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.doraemon.Doraemon;
import com.ut.mini.UTPageHitHelper;

import java.util.ArrayList;
import java.util.List;

/**
* 企业切换面板代理
*/
public abstract class OrgSwitchPanelProxy extends BaseOrgSelectPanelProxy {
    /**
     * Decides whether onSelect calls onOrgSelected before forwarding the pick; the two-argument
     * constructor sets it to true.
     */
    protected boolean switchOnSelect;                // 是否触发切换企业
    private OrgSelectPanel mPanel;
    /**
     * May be null, so every forward below checks it first.
     */
    private OrgSelectPanel.PanelListener mListener;

    public OrgSwitchPanelProxy(Context context, OrgSelectPanel.PanelListener listener) {
        this(context, listener, true);
    }

    /**
     * 构造函数
     *
     * @param context        Context
     * @param listener       事件监听器
     * @param switchOnSelect 是否触发开关
     */
    public OrgSwitchPanelProxy(Context context, OrgSelectPanel.PanelListener listener, boolean switchOnSelect) {
        super(context);
        mListener = listener;
        this.switchOnSelect = switchOnSelect;
    }

    /**
     * 初始化企业选择面板
     *
     * @return void
     */
    private void initPanel() {
        // The container is fetched on every call, but it is passed to ContactInterface only when
        // the panel is first built.
        ViewGroup panelContainer = getContainerView();

        // The panel and its menu are built once; later calls skip straight to attaching the view.
        if (null == mPanel) {
            List<OrgSelectPanel.MenuItem2> menuItems = new ArrayList<OrgSelectPanel.MenuItem2>();

            // 创建/加入公司
            menuItems.add(buildCreateTeamItem());

            // 单击【管理组织】
            menuItems.add(buildManageTeamsItem());

            // The contact entry is added only when exclusive design is enabled, so the menu holds
            // two or three entries, always in the order create, manage, contact.
            if(RealmInterface.getInterfaceImpl().isExclusiveDesignEnabled()) {
                // 联系人
                menuItems.add(buildContactItem());
            }

            // panel
            mPanel = ContactInterface.getInterfaceImpl().getOrgSelectPanel(ActivityUtils.toActivity(context), panelContainer);
            // Outside release mode a missing panel throws at once; in release mode the return
            // leaves mPanel null, so the next showPanel retries the whole build.
            if (null == mPanel) {
                if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                    throw new NullPointerException("ContactInterface.getOrgSelectPanel is null");
                }
                return;
            }
            // The selection is cleared before the menu is configured, and the calls chain because
            // each setter returns the panel.
            mPanel.clearSelection()
                    .setMenuVisible(true)
                    .setMenuItems(menuItems)
                    .setPanelListener(new OrgSelectPanel.PanelListener() {
                        @Override
                        public void onSelect(OrgSelectPanel.OrgItem item) {
                            // A pick without orgInfo is dropped entirely and never reaches the
                            // listener.
                            if (null != item && null != item.orgInfo) {
                                // Switching runs before the listener callback, so the new selected
                                // org id has already been handed to ContactInterface when the
                                // listener runs.
                                if (switchOnSelect) {
                                    onOrgSelected(item.orgInfo.orgId);
                                }

                                if (null != mListener) {
                                    mListener.onSelect(item);
                                }
                            }
                        }

                        @Override
                        public void onShow() {
                            if (null != mListener) {
                                mListener.onShow();
                            }
                        }

                        @Override
                        public void onDismiss() {
                            if (null != mListener) {
                                mListener.onDismiss();
                            }
                        }
                    });
        }

        // 添加面板View
        View panelView = mPanel.getView();
        // The view is attached on every initPanel call, that is on every showPanel that opens the
        // panel, so a subclass's addPanelView sees repeated calls.
        if (null != panelView) {
            addPanelView(panelView);
        }
    }

    /**
     * 选定企业后回调函数
     *
     * @param orgId 选定企业的orgId
     */
    public void onOrgSelected(long orgId){
        // Stores the org as selected in ContactInterface, then records OrgSwitch_Confirm against
        // the page current at that moment.
        ContactInterface.getInterfaceImpl().setSelectedOrgId(orgId);

        // UTWraper
        String currentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
        Tracker2.getInstance().ctrlClicked(currentPageName, "OrgSwitch_Confirm", null);
    }

    /**
     * 显示Team Action
     */
    private OrgSelectPanel.MenuItem2 buildCreateTeamItem(){
        // 创建/加入公司
        OrgSelectPanel.MenuItem2 createTeamItem = new OrgSelectPanel.MenuItem2();
        // All three menu icons share this color and size 20.
        createTeamItem.icon = new Iconfont(R.string.icon_XDS_CreateOrg, R.color.ui_common_level1_base_color, 20);
        createTeamItem.title = StringResolver.getString(R.string.dt_org_menu_create_team_title);
        createTeamItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UTWraper
                String currentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
                Tracker2.getInstance().ctrlClicked(currentPageName, "OrgSwitch_CreatTeam", null);

                Bundle args = new Bundle();
                args.putInt("intent_key_from", 724);

                // The route depends on the overseas check for the current corp: a user not flagged
                // overseas goes to nav2NewUserV3, otherwise to nav2CreateOrgPageV5, both with the
                // same args.
                if(!ContactInterface.getInterfaceImpl().isCurrentUserOverseasInternal(LoginManager.getInstance().getCorpId(), true, false)) {
                    ContactInterface.getInterfaceImpl().nav2NewUserV3(ActivityUtils.toActivity(context), args);
                } else {
                    ContactInterface.getInterfaceImpl().nav2CreateOrgPageV5(ActivityUtils.toActivity(context), args);
                }
            }
        };

        return createTeamItem;
    }

    /**
     * 管理Team Action
     */
    private OrgSelectPanel.MenuItem2 buildManageTeamsItem(){
        // 管理组织
        OrgSelectPanel.MenuItem2 manageTeamsItem = new OrgSelectPanel.MenuItem2();
        manageTeamsItem.icon = new Iconfont(R.string.icon_manage, R.color.ui_common_level1_base_color, 20);
        manageTeamsItem.title = StringResolver.getString(R.string.dt_org_menu_manage_team_title);
        manageTeamsItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UTWraper
                String currentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
                Tracker2.getInstance().ctrlClicked(currentPageName, "OrgSwitch_ManageTeams", null);

                Bundle bundle = new Bundle();
                // Opens the profile page with index 1 in the bundle.
                bundle.putInt("index", 1);
                ContactInterface.getInterfaceImpl().navToMyProfilePage(context, bundle);
            }
        };

        return manageTeamsItem;
    }

    /**
     * 显示联系人Team Action
     */
    private OrgSelectPanel.MenuItem2 buildContactItem(){
        // 联系人
        OrgSelectPanel.MenuItem2 manageTeamsItem = new OrgSelectPanel.MenuItem2();
        manageTeamsItem.icon = new Iconfont(R.string.icon_DTXX_maillist_outlined, R.color.ui_common_level1_base_color, 20);
        manageTeamsItem.title = StringResolver.getString(R.string.dt_exclusive_view_contact);
        manageTeamsItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UTWraper
                String currentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
                Tracker2.getInstance().ctrlClicked(currentPageName, "OrgSwitch_GoContact", null);

                // The selected org is read at click time rather than when the menu was built, so
                // the contact page follows any switch made since.
                long orgId = ContactInterface.getInterfaceImpl().getSelectedOrgIdV2();
                Bundle bundle = new Bundle();
                bundle.putLong("org_id", orgId);
                ContactInterface.getInterfaceImpl().nav2Contact(ActivityUtils.toActivity(context), bundle);
            }
        };

        return manageTeamsItem;
    }

    /**
     * 添加面板View
     *
     * @param view 控件
     * @return void
     */
    @Override
    public abstract void addPanelView(View view);

    /**
     * 获取ContainerView
     *
     * @return ViewGroup
     */
    @Override
    public abstract ViewGroup getContainerView();

    @Override
    public void showPanel() {
        // Acts as a toggle: if the panel is showing it is only dismissed, and the show event is
        // recorded only when opening.
        if (!dismissPanel()) {
            // UTWraper
            String currentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
            Tracker2.getInstance().ctrlClicked(currentPageName, "OrgSwitch_Show", null);

            initPanel();
            if (null != mPanel) {
                // Uses plain show(), whereas OrgSelectPanelProxy calls showAnimated(true).
                mPanel.show();
            }
        }
    }

    @Override
    public boolean dismissPanel() {
        // Returns true only when it actually closed the panel, which is what lets showPanel
        // toggle.
        if (null != mPanel && mPanel.isShowing()) {
            mPanel.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPanelShowing() {
        return mPanel != null && mPanel.isShowing();
    }

    /**
     * Returns null before the first successful showPanel, because this getter does not build the
     * panel.
     */
    public OrgSelectPanel getPanel() {
        return mPanel;
    }
}
