/*
 * What a page host's title bar offers the biz.navigation plugin: title, subtitle, colour, the
 * left, right, help and menu buttons, and hiding the bar. The host implements the setters; clicks
 * on the bar come back through the on...Click methods, which relay them to every bound Navigation
 * plugin so it can answer the page callback.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class NavigationModel implements Component.DelegateModel {

    private final Set<Navigation> mComponents = new CopyOnWriteArraySet<>();

    /**
     * Set while the page wants to handle the home (close) button itself.
     */
    private volatile boolean mNeedControlHome;

    public abstract void setActionBarTitle(String title, boolean showRedDot, boolean changeRedDot, boolean eventEnable);

    public abstract void setActionBarSubTitle(String subTitle, String icon, boolean showIcon);

    public abstract void setActionBarColor(int color);

    public abstract void setActions(List<Navigation.ItemModel> items, boolean showFirst);

    public abstract void setLeft(boolean showBackIcon, boolean showCloseIcon, boolean h5Control, String text);

    public abstract void setRight(boolean show, boolean control, boolean disable, String style, String text);

    public abstract void setTitleIcon(boolean show, int position, String iconUrl, List<String> ignoreUrlList);

    public abstract void setHelpIcon(boolean show, int type);

    public abstract void hideActionBar(boolean hide);

    public abstract void setMenu(List<Navigation.ItemModel> items, String backgroundColor, String textColor);

    /**
     * Full form of setLeft; a host without separate back and close buttons maps it to the short
     * form.
     */
    public void setLeft(boolean backCloseSeparate, boolean closeVisible, boolean backArrowVisible,
                        boolean homeIconVisible, boolean h5Control, String text) {
        setLeft(backArrowVisible, homeIconVisible, h5Control, text);
    }

    /**
     * Hosts without page history keep the page where it is.
     */
    public void goBack() {
    }

    /**
     * Hosts without a pull gesture ignore it.
     */
    public void setPullGesture(boolean enable) {
    }

    /**
     * Hosts without a title drop list ignore it.
     */
    public void showTitleDropListMenu(List<Navigation.ItemModel> items) {
    }

    public void setNeedControlHome(boolean needControlHome) {
        mNeedControlHome = needControlHome;
    }

    public boolean getNeedControlHome() {
        return mNeedControlHome;
    }

    public void bindComponent(Navigation component) {
        if (component != null) {
            mComponents.add(component);
        }
    }

    public void unbindComponent(Navigation component) {
        if (component != null) {
            mComponents.remove(component);
        }
    }

    @Override
    public void onBindComponent(Component<?> component) {
        if (component instanceof Navigation) {
            bindComponent((Navigation) component);
        }
    }

    @Override
    public void onUnbindComponent(Component<?> component) {
        if (component instanceof Navigation) {
            unbindComponent((Navigation) component);
        }
    }

    public void onLeftClick() {
        for (Navigation component : mComponents) {
            component.onLeftClick();
        }
    }

    public void onHomeClick() {
        for (Navigation component : mComponents) {
            component.onHomeClick();
        }
    }

    public void onRightClick() {
        for (Navigation component : mComponents) {
            component.onRightClick();
        }
    }

    public void onHelpIconClick() {
        for (Navigation component : mComponents) {
            component.onHelpIconClick();
        }
    }

    public void onMenuItemClick(String id) {
        for (Navigation component : mComponents) {
            component.onMenuItemClick(id);
        }
    }

    public void onDropListItemClick(Navigation.ItemModel item) {
        for (Navigation component : mComponents) {
            component.onDropListItemClick(item);
        }
    }
}
