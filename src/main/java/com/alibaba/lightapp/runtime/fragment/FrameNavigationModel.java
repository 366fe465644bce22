/*
 * Sits between a page's navigation users and a downstream NavigationModel. Every bar-setting call
 * is forwarded unchanged to mNext, and only the title is remembered locally. Any number of
 * Navigation components can bind here, but mNext only ever sees the single agent, which relays
 * each click callback back to every bound component. The agent stays attached to mNext until the
 * last component unbinds. handleNavResume re-applies the cached title.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.util.Log;

import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FrameNavigationModel extends NavigationModel {
    /**
     * Downstream model that receives every forwarded call and the agent binding; it may be null,
     * so each method checks it and silently does nothing when it is absent.
     */
    private NavigationModel mNext;
    /**
     * Single listener registered with mNext in place of the individual components, so mNext sees
     * one Navigation however many are bound here.
     */
    private Navigation mAgentComponent;
    /**
     * Components that receive relayed clicks; as a HashSet, binding the same component twice
     * leaves one entry and one callback per click.
     */
    private Set<Navigation> mNavigationImpls = new HashSet<>();
    /**
     * Last title passed to setActionBarTitle, starting as an empty string; handleNavResume sends
     * it again.
     */
    private String title = "";

    public FrameNavigationModel(NavigationModel next) {
        mNext = next;
        mAgentComponent = new FrameNaviagtionAgent();
    }

    @Override
    public synchronized void bindComponent(Navigation component) {
        super.bindComponent(component);
        try {
            mNavigationImpls.add(component);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (null != mNext) {
            mNext.bindComponent(mAgentComponent);
        }
    }

    @Override
    public synchronized void unbindComponent(Navigation component) {
        try {
            mNavigationImpls.remove(component);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mNavigationImpls.isEmpty() && null != mNext) {
            mNext.unbindComponent(mAgentComponent);
        }
        super.unbindComponent(component);
    }

    @Override
    public void setLeft(boolean home, boolean left, boolean returnHome, boolean iconleft, boolean iconreturnhome, String text) {
        if (null != mNext) {
            mNext.setLeft(home, left, returnHome, iconleft, iconreturnhome, text);
        }
    }

    @Override
    public void setLeft(boolean iconleft, boolean iconreturnhome, boolean returnHome, String text) {
        if (null != mNext) {
            mNext.setLeft(iconleft, iconreturnhome, returnHome, text);
        }
    }

    @Override
    public void setRight(boolean home, boolean left, boolean returnHome, String type, String text) {
        if (null != mNext) {
            mNext.setRight(home, left, returnHome, type, text);
        }
    }

    @Override
    public void setHelpIcon(boolean pro, int resId) {
        if (null != mNext) {
            mNext.setHelpIcon(pro, resId);
        }
    }

    @Override
    public void setActionBarTitle(String title, boolean bold, boolean needLoading, boolean needHide) {
        // Cached before forwarding, so the value survives even when mNext is null.
        this.title = title;
        Log.d("navdebug", "setActionBarTitle: "+title+"model:"+toString());
        if (null != mNext) {
            mNext.setActionBarTitle(title, bold, needLoading, needHide);
        }
    }

    @Override
    public void setTitleIcon(boolean iconShow, int iconPosition, String iconUrl, List<String> alert) {
        if (null != mNext) {
            mNext.setTitleIcon(iconShow, iconPosition, iconUrl, alert);
        }
    }

    @Override
    public void setActionBarSubTitle(String text, String color, boolean bold) {
        if (null != mNext) {
            mNext.setActionBarSubTitle(text, color, bold);
        }
    }

    @Override
    public void setMenu(List<Navigation.ItemModel> items, String type, String text) {
        if (null != mNext) {
            mNext.setMenu(items, type, text);
        }
    }

    @Override
    public void setActions(List<Navigation.ItemModel> items, boolean autoClose) {
        if (null != mNext) {
            mNext.setActions(items, autoClose);
        }
    }

    @Override
    public void showTitleDropListMenu(List<Navigation.ItemModel> items) {
        if (null != mNext) {
            mNext.showTitleDropListMenu(items);
        }
    }

    @Override
    public void goBack() {
        if (null != mNext) {
            mNext.goBack();
        }
    }

    @Override
    public void hideActionBar(boolean hide) {
        if (null != mNext) {
            mNext.hideActionBar(hide);
        }
    }

    @Override
    public void setPullGesture(boolean open) {
        if (null != mNext) {
            mNext.setPullGesture(open);
        }
    }

    @Override
    public void setActionBarColor(int color) {
        if (null != mNext) {
            mNext.setActionBarColor(color);
        }
    }

    /**
     * Re-sends the cached title with bold, needLoading and needHide fixed to false, false and
     * true; if no title was ever set, the empty string is sent.
     */
    public void handleNavResume() {
        if (null != mNext) {
            mNext.setActionBarTitle(title, false, false, true);
        }
    }

    public void handleNavPause() {

    }

    private synchronized List<Navigation> snapshotNavigations() {
        return new ArrayList<>(mNavigationImpls);
    }

    /**
     * Receives click events from mNext and calls the same handler on each bound component; HashSet
     * iteration gives no guaranteed order between components.
     */
    class FrameNaviagtionAgent extends Navigation {
        @Override
        public void onLeftClick() {
            for (Navigation navigation : snapshotNavigations()) {
                navigation.onLeftClick();
            }
        }

        @Override
        public void onHomeClick() {
            for (Navigation navigation : snapshotNavigations()) {
                navigation.onHomeClick();
            }
        }

        @Override
        public void onRightClick() {
            for (Navigation navigation : snapshotNavigations()) {
                navigation.onRightClick();
            }
        }

        @Override
        public void onHelpIconClick() {
            for (Navigation navigation : snapshotNavigations()) {
                navigation.onHelpIconClick();
            }
        }

        @Override
        public void onMenuItemClick(String key) {
            for (Navigation navigation : snapshotNavigations()) {
                navigation.onMenuItemClick(key);
            }
        }

        @Override
        public void onDropListItemClick(ItemModel itemModel) {
            for (Navigation navigation : snapshotNavigations()) {
                // Only this relay skips null entries; the other click relays call every element
                // directly.
                if (navigation != null) {
                    navigation.onDropListItemClick(itemModel);
                }
            }
        }

    }
}
