/*
 * Stand-in for the Ariver AppInfoScene (outside mini-app container SDK): which release of an app is asked for
 * (online, trial, debug); start parameters carry it as "nbsource".
 */
package com.alibaba.ariver.resource.api.models;

import android.os.Bundle;

public enum AppInfoScene {
    ONLINE,
    TRIAL,
    DEBUG;

    public static final String PARAM_SOURCE = "nbsource";

    public static AppInfoScene parse(String name) {
        if (name != null) {
            for (AppInfoScene scene : values()) {
                if (scene.name().equalsIgnoreCase(name)) {
                    return scene;
                }
            }
        }
        return ONLINE;
    }

    public static AppInfoScene extractScene(Bundle startParams) {
        return parse(startParams == null ? null : startParams.getString(PARAM_SOURCE));
    }

    /** Whether the start parameters ask for a development release (debug or trial). */
    public static boolean isDevSource(Bundle startParams) {
        return extractScene(startParams) != ONLINE;
    }
}
