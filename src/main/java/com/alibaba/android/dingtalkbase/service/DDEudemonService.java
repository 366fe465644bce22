/*
 * The guardian that restarts the app's worker processes when they die. Features that must not be
 * disturbed (for example a running meeting) register an EudemonListener; while any registered
 * listener's intercept() answers true, shouldIntercept() is true and the guardian leaves processes
 * alone. The names of the processes the guardian restarted are recorded, and getRebootProcesses
 * gives them joined by commas (in the order of their first restart) for statistics.
 */
package com.alibaba.android.dingtalkbase.service;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.EudemonListener;

public final class DDEudemonService {

    private static final CopyOnWriteArrayList<EudemonListener> INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static final Set<String> REBOOTED = new LinkedHashSet<>();

    private DDEudemonService() {
    }

    public static void addInterceptor(EudemonListener listener) {
        if (listener != null) {
            INTERCEPTORS.addIfAbsent(listener);
        }
    }

    public static void removeInterceptor(EudemonListener listener) {
        if (listener != null) {
            INTERCEPTORS.remove(listener);
        }
    }

    /** True while at least one registered listener asks the guardian to stand still. */
    public static boolean shouldIntercept() {
        for (EudemonListener listener : INTERCEPTORS) {
            if (listener.intercept()) {
                return true;
            }
        }
        return false;
    }

    /** Notes that the guardian restarted the named process. */
    public static void recordReboot(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        synchronized (REBOOTED) {
            REBOOTED.add(processName);
        }
    }

    /** The restarted processes joined by commas; "" when none was restarted. */
    public static String getRebootProcesses() {
        synchronized (REBOOTED) {
            return TextUtils.join(",", REBOOTED);
        }
    }
}
