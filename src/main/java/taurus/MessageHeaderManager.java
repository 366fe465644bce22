/*
 * Drives a page header with up to three menu slots rendered from HeaderMenuFactory and a bubble
 * popup of plus-menu items. It also shows the signed-in user's avatar and a mini profile, and
 * hosts an IM status text and popup. bindHeader must come first: it registers the menu change
 * listener, looks up the slot views, wires click handling and then renders. show() creates the
 * status presenter and popup, and refresh() relies on show() having run. Menu changes are reposted
 * to the main handler before both render passes; unregister and release undo the listener and the
 * presenter with its popup.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalk.openapi.home.extensionpoint.EpHomeMenu;
import com.alibaba.dinggov.ui.popupwindow.BubbleWindow;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.taurus.im.widget.HeaderMenuItemView;
import com.alibaba.taurus.im.widget.MiniProfileView;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.Collections;
import java.util.List;

public class MessageHeaderManager implements EpHomeMenu.HomeMenuHost, HeaderWidget.OnItemClickListener {

    private static final String TAG = "MessageHeaderPluginMgr";
    /**
     * rightMenuItem, extendMenuItem and moreMenuItem are set by renderMenus and read by
     * onItemClick. All three are reset to null on every render, so the more and extend slots
     * ignore clicks when they have no item.
     */
    private HeaderMenuItem rightMenuItem;
    private HeaderWidget headerWidget;
    private Context context;
    private BubbleWindow bubbleWindow;
    private String pageTag;
    private ImStatusPopup imStatusPopup;
    private FrameLayout rightItem;
    private HeaderMenuItem extendMenuItem;
    private FrameLayout extendItem;
    private HeaderMenuItem moreMenuItem;
    private FrameLayout moreItem;
    private TaurusAvatarImageView avatarView;
    private MiniProfileWindow miniProfileWindow;
    private ImStatusPresenter imStatusPresenter;

    /**
     * Both callbacks ignore their arguments and rebuild everything from HeaderMenuFactory. They
     * post to the main handler so the view work runs there, whichever thread reports the change.
     */
    private MenuChangeListener<HeaderMenuItem> menuChangeListener = new MenuChangeListener<HeaderMenuItem>() {

        @Override
        public void onMenusChanged(List<MenuConfigHolder<HeaderMenuItem>> menus) {
            MainHandler2.getHandler().post(() -> reRenderMenuAndBubbleAfterInitComplete());

        }

        private void reRenderMenuAndBubbleAfterInitComplete() {
            renderMenus();
            buildBubble();
        }

        @Override
        public void onMenuChanged(MenuConfigHolder<HeaderMenuItem> item) {
            MainHandler2.getHandler().post(() -> reRenderMenuAndBubbleAfterChange());
        }

        private void reRenderMenuAndBubbleAfterChange() {
            renderMenus();
            buildBubble();
        }

    };

    public MessageHeaderManager(Context context, String pageTag) {
        this.context = context;
        this.pageTag = pageTag;
    }

    /**
     * The slot FrameLayouts and avatar view are found before loadAvatar, renderMenus and
     * buildBubble, which read them. renderMenus does nothing if any slot is missing from the
     * header layout.
     */
    public void bindHeader(HeaderWidget header) {
        ImChatService service = ServiceLocator2.get(ImChatService.class);
        if (service != null) {
            service.register(HeaderMenuItem.class, menuChangeListener);
        }
        this.headerWidget = header;
        this.avatarView = (TaurusAvatarImageView) headerWidget.findViewById(ResourceIds7.Ids.header_mini_profile_avatar);
        rightItem = (FrameLayout) headerWidget.findViewById(ResourceIds7.Ids.right_item);
        extendItem = (FrameLayout) headerWidget.findViewById(ResourceIds7.Ids.extend_item);
        moreItem = (FrameLayout) headerWidget.findViewById(ResourceIds7.Ids.more_item);
        headerWidget.setOnItemClickListener(this);
        loadAvatar();
        initMiniProfile();
        renderMenus();
        buildBubble();
    }

    /**
     * Each call restarts the presenter through start(), but the presenter and popup are created
     * only once. The popup constructor casts context, so it must be an Activity.
     */
    public void show() {
        initImStatus();
        if (imStatusPopup == null) {
            imStatusPopup = new ImStatusPopup((Activity) context, imStatusPresenter);
        }
    }

    private void initImStatus() {
        if (imStatusPresenter == null) {
            TextView imStatusText = (TextView) headerWidget.findViewById(ResourceIds7.Ids.tv_header_im_status);
            imStatusPresenter = new ImStatusPresenter(imStatusText);
        }
        imStatusPresenter.start();
    }

    private void initMiniProfile() {
        miniProfileWindow = new MiniProfileWindow();
    }

    /**
     * Expects show() to have created imStatusPopup already. The avatar is then re-read only from
     * the cached login user, never from the network.
     */
    public void refresh() {
        imStatusPopup.refresh();
        tryShowCachedAvatar();
    }

    /**
     * Tries the cached login user first. Only when there is none does it load the current account
     * id through UserListLoader, with load errors passed to the empty ignoreError.
     */
    private void loadAvatar() {
        if (avatarView == null) {
            return;
        }
        if (tryShowCachedAvatar()) {
            return;
        }
        List<String> ids = Collections.singletonList(LoginManager.getInstance().getAccountId());
        UserListLoader.loadUsers(ids).subscribe(list -> updateAvatarFromList(list), e -> ignoreError(e));
    }

    /**
     * Shows the first non-null user whose accountId equals the current account id, posting
     * showAvatar to the main handler. For example, the list [null, other, me] skips null, skips
     * other, shows me and stops.
     */
    private void updateAvatarFromList(List list) throws Exception {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (Object item : list) {
            if (item == null) {
                continue;
            }
            User user = (User) item;
            if (!TextUtils.isEmpty(user.accountId) && user.accountId.equals(LoginManager.getInstance().getAccountId())) {
                MainHandler2.getHandler().post(() -> showAvatar(user));
                break;
            }
        }
    }

    private void showAvatar(User user) {
        if (avatarView != null) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setAvatar(user.name, user.avatar);
        }
    }

    /**
     * Returns true only when UserLookupService exists and has a login user; a false result is what
     * makes loadAvatar fall back to the remote load.
     */
    private boolean tryShowCachedAvatar() {
        if (avatarView == null) {
            return false;
        }
        UserLookupService service = ServiceLocator2.get(UserLookupService.class);
        if (service != null) {
            User loginUser = service.getLoginUser();
            if (loginUser != null) {
                avatarView.setAvatar(loginUser.name, loginUser.avatar);
                avatarView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    public void unregister() {
        ImChatService chatService = ServiceLocator2.get(ImChatService.class);
        if (chatService != null) {
            chatService.unregister(HeaderMenuItem.class, menuChangeListener);
        }
    }

    // 渲染标题栏上的菜单，最多三个
    private void renderMenus() {
        // Walks the factory list from the end: the last item goes to the right slot, the
        // second-to-last to extend, the third-to-last to more, and earlier items are dropped. For
        // example, five items A to E put E right, D in extend and C in more, while A and B appear
        // nowhere. All slots are cleared and hidden first, so a shorter list after a change leaves
        // no stale views.
        List<HeaderMenuItem> menuItems = HeaderMenuFactory.create(this, true);
        if (moreItem == null || extendItem == null || rightItem == null) {
            return;
        }
        rightItem.removeAllViews();
        rightItem.setVisibility(View.GONE);
        moreItem.removeAllViews();
        moreItem.setVisibility(View.GONE);
        extendItem.removeAllViews();
        extendItem.setVisibility(View.GONE);
        rightMenuItem = null;
        moreMenuItem = null;
        extendMenuItem = null;
        if (menuItems != null && menuItems.size() > 0) {
            for (int i = menuItems.size() - 1; i >= 0; i--) {
                if (i == menuItems.size() - 1) {
                    rightMenuItem = menuItems.get(i);
                    LayoutInflater.from(context).inflate(ResourceIds7.Layouts.header_menu, rightItem);
                    final HeaderMenuItemView rightItemView = (HeaderMenuItemView) rightItem.findViewById(ResourceIds7.Ids.menu_item);
                    rightItemView.setType(0);
                    // An icon font takes priority over the image resource. A hidden item keeps its
                    // slot container visible but sets the inner view to GONE.
                    if (TextUtils.isEmpty(menuItems.get(i).iconFont)) {
                        rightItemView.setImageView(menuItems.get(i).imageRes);
                    } else {
                        rightItemView.setIconfont(menuItems.get(i).iconFont);
                    }
                    rightItemView.setVisibility(menuItems.get(i).hidden ? View.GONE : View.VISIBLE);
                    rightItemView.setDotVisible(menuItems.get(i).dotVisible);
                    rightItemView.setDotText(menuItems.get(i).dotText);
                    rightItemView.setRedDotNum(menuItems.get(i).redDotNum);
                    rightItem.setVisibility(View.VISIBLE);
                } else if (i == menuItems.size() - 2) {
                    extendMenuItem = menuItems.get(i);
                    LayoutInflater.from(context).inflate(ResourceIds7.Layouts.header_menu, extendItem);
                    final HeaderMenuItemView extendItemView = (HeaderMenuItemView) extendItem.findViewById(ResourceIds7.Ids.menu_item);
                    extendItemView.setType(0);
                    if (TextUtils.isEmpty(menuItems.get(i).iconFont)) {
                        extendItemView.setImageView(menuItems.get(i).imageRes);
                    } else {
                        extendItemView.setIconfont(menuItems.get(i).iconFont);
                    }
                    extendItemView.setVisibility(menuItems.get(i).hidden ? View.GONE : View.VISIBLE);
                    extendItemView.setDotVisible(menuItems.get(i).dotVisible);
                    extendItemView.setDotText(menuItems.get(i).dotText);
                    extendItemView.setRedDotNum(menuItems.get(i).redDotNum);
                    extendItem.setVisibility(View.VISIBLE);
                } else if (i == menuItems.size() - 3) {
                    moreMenuItem = menuItems.get(i);
                    LayoutInflater.from(context).inflate(ResourceIds7.Layouts.header_menu, moreItem);
                    final HeaderMenuItemView moreItemView = (HeaderMenuItemView) moreItem.findViewById(ResourceIds7.Ids.menu_item);
                    moreItemView.setType(0);
                    if (TextUtils.isEmpty(menuItems.get(i).iconFont)) {
                        moreItemView.setImageView(menuItems.get(i).imageRes);
                    } else {
                        moreItemView.setIconfont(menuItems.get(i).iconFont);
                    }
                    moreItemView.setVisibility(menuItems.get(i).hidden ? View.GONE : View.VISIBLE);
                    moreItemView.setDotVisible(menuItems.get(i).dotVisible);
                    moreItemView.setDotText(menuItems.get(i).dotText);
                    moreItemView.setRedDotNum(menuItems.get(i).redDotNum);
                    moreItem.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 加号菜单 bubble
    private void buildBubble() {
        BubbleWindow.Builder builder = new BubbleWindow.Builder();
        // The bubble uses the factory's list for the false flag, not the header list. The click
        // listener closes over this list, so it reflects the menus as of the last build.
        final List<HeaderMenuItem> menus = HeaderMenuFactory.create(this, false);
        for (int i = 0; i < menus.size(); i++) {
            builder.addItem(new BubbleMenuItem(menus.get(i).tag, menus.get(i).title, menus.get(i).iconFont));
        }
        bubbleWindow = builder.setDirection(1).setOffset(0).setOnClickListener(new BubbleClickListener() {

            @Override
            public void onClick(View _view, String tag, int _position, final PopupWindow _popup) {
                // 记录菜单点击
                TraceLogger2.logCounterDefault(pageTag, TextUtils.isEmpty(tag) ? _position + "was click" : tag);
                // Every item whose tag equals the clicked tag fires, so duplicate tags fire
                // several listeners. The empty-tag error is logged once per item while either tag
                // is empty, and the popup is dismissed after the loop in every case.
                for (int i = 0; i < menus.size(); i++) {
                    if (TextUtils.equals(menus.get(i).tag, tag)) {
                        menus.get(i).clickListener.onMenuClick(context, menus.get(i));
                    }
                    if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(menus.get(i).tag)) {
                        TaurusLog2.logError(TAG, "tag is emtpy!");
                    }
                }
                _popup.dismiss();
            }

        }).build();
    }

    @Override
    public boolean onItemClick(View _view, String position) {
        if ("right".equals(position)) {
            if (rightMenuItem != null) {
                if ("Button-addbutton".equals(rightMenuItem.tag)) {
                    bubbleWindow.show(_view);
                }
                TraceLogger2.logCounterDefault(pageTag, TextUtils.isEmpty(rightMenuItem.tag) ? String.valueOf(rightMenuItem.title) : rightMenuItem.tag);
            }
        } else if ("more".equals(position)) {
            if (moreMenuItem != null && moreMenuItem.clickListener != null) {
                moreMenuItem.clickListener.onMenuClick(context, moreMenuItem);
                TraceLogger2.logCounterDefault(pageTag, TextUtils.isEmpty(moreMenuItem.tag) ? String.valueOf(moreMenuItem.title) : moreMenuItem.tag);
            }
        } else if ("extend".equals(position)) {
            if (extendMenuItem != null && extendMenuItem.clickListener != null) {
                extendMenuItem.clickListener.onMenuClick(context, extendMenuItem);
                TraceLogger2.logCounterDefault(pageTag, TextUtils.isEmpty(extendMenuItem.tag) ? String.valueOf(extendMenuItem.title) : extendMenuItem.tag);
            }
        } else if ("left".equals(position)) {
            // Errors while building or showing the mini profile are logged instead of propagating
            // into the header's click handling.
            try {
                showMiniProfile();
            } catch (Exception e) {
                TaurusLog2.logErrorWithThrowable(TAG, "showMiniProfile", e);
            }

        }

        return true;
    }

    /**
     * A new MiniProfileView is created on each tap, and its dismiss callback also dismisses the
     * shared miniProfileWindow made in initMiniProfile during bindHeader.
     */
    private void showMiniProfile() {
        MiniProfileView profileView = new MiniProfileView(this.context);
        profileView.setMiniProfileListener(new MiniProfileView.MiniProfileListener() {
            @Override
            public void onDismiss() {
                super.onDismiss();
                miniProfileWindow.dismiss();
            }
        });
        miniProfileWindow.show(profileView, headerWidget);
    }

    /**
     * Stops the status presenter and closes its popup; the menu listener is removed separately
     * through unregister.
     */
    public void release() {
        if (imStatusPresenter != null) {
            imStatusPresenter.release();
        }
        if (imStatusPopup != null) {
            imStatusPopup.dismiss();
        }
    }

    /**
     * Left empty so that a failed avatar load leaves the avatar view unchanged.
     */
    private static void ignoreError(Throwable e) throws Exception {
    }
}
