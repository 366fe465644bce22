/*
 * Extension point for the menus of the home page header (the header slots and the plus-menu
 * bubble). HomeMenuHost is the page header that hosts them (MessageHeaderManager) and hands
 * itself to the menu factory when the menus are built.
 */
package com.alibaba.android.dingtalk.openapi.home.extensionpoint;

import com.alibaba.android.dingtalk.extension.action.EpAction;

public abstract class EpHomeMenu implements EpAction {

    /** The page header that shows the home menus. */
    public interface HomeMenuHost {
    }
}
