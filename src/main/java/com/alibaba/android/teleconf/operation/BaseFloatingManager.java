/*
 * Base of the managers of the call/conference floating windows. It keeps which floating types
 * are shown; subclasses do the view work in showFloating/hideFloating. show/dismiss (and their
 * other names used by the call screens) ask for a type to be shown or taken away.
 */
package com.alibaba.android.teleconf.operation;

import android.os.Build;
import android.provider.Settings;

import java.util.EnumSet;
import java.util.Set;

import taurus.AppContextHolder;

public abstract class BaseFloatingManager {

    /** The floating windows of the conference features. */
    public enum FloatingType {
        FLOATING_CONF,
        FLOATING_VOIP,
        FLOATING_VIDEO_RUN_EXT,
        FLOATING_VIDEO_RUN_HOLDER
    }

    private final Set<FloatingType> shownTypes = EnumSet.noneOf(FloatingType.class);

    public synchronized void showFloating(FloatingType floatingType) {
        if (floatingType != null) {
            shownTypes.add(floatingType);
        }
    }

    public synchronized void hideFloating(FloatingType floatingType) {
        if (floatingType != null) {
            shownTypes.remove(floatingType);
        }
    }

    public synchronized boolean isFloatingShown(FloatingType floatingType) {
        return shownTypes.contains(floatingType);
    }

    public void show(FloatingType floatingType) {
        showFloating(floatingType);
    }

    public void dismiss(FloatingType floatingType) {
        hideFloating(floatingType);
    }

    public void showFloatingType(FloatingType floatingType) {
        show(floatingType);
    }

    public void hideFloatingType(FloatingType floatingType) {
        dismiss(floatingType);
    }

    public void dismissFloating(FloatingType floatingType) {
        dismiss(floatingType);
    }

    /** Whether the manager's windows follow the app going to background and back. */
    public boolean shouldTrackLifecycle() {
        return false;
    }

    /** Whether a floating view may be drawn over other apps. */
    public boolean isFloatViewEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(AppContextHolder.getInstance().getApplication());
    }
}
