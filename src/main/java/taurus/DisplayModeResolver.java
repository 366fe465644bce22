/*
 * Chooses the display mode to use, given the current mode and a requested one.
 */
package taurus;

import com.alibaba.android.moziapp.extra.DisplayModeManager;

/**
 * 显示模式处理
 */
public interface DisplayModeResolver {
    DisplayModeManager.DisplayMode resolve(DisplayModeManager.DisplayMode origin, DisplayModeManager.DisplayMode newMode);
}
