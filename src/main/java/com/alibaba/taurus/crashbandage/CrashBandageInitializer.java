/*
 * Crash bandages: known, harmless crashes that the app absorbs instead of dying. Each CrashFixer
 * (ConnectivitySecurityFixer, SecurityKeyFixer, XPrivacyFixer) recognises one crash by exception
 * type, message and stack frames and says what to do instead. getBandages hands them to the crash
 * guard (EntranceGuard) as Bandages that match a crash as the guard reports it (the thread name,
 * "type: message" as Throwable.toString gives it, and the stack); init installs them in front of
 * the default uncaught-exception handler, so a matched crash is fixed and not passed on.
 */
package com.alibaba.taurus.crashbandage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import taurus.ConnectivitySecurityFixer;
import taurus.SecurityKeyFixer;
import taurus.XPrivacyFixer;

public final class CrashBandageInitializer {

    public interface CrashFixer {

        boolean canFix(String exceptionType, String message, List<StackTraceElement> stacks);

        void fix();
    }

    public static final class Bandage {

        private final CrashFixer fixer;

        Bandage(CrashFixer fixer) {
            this.fixer = fixer;
        }

        public boolean matches(String threadName, String message, List<StackTraceElement> stacks) {
            String type = message;
            String text = null;
            if (message != null) {
                int split = message.indexOf(": ");
                if (split >= 0) {
                    type = message.substring(0, split);
                    text = message.substring(split + 2);
                }
            }
            return fixer.canFix(type, text, stacks);
        }

        public void apply() {
            fixer.fix();
        }
    }

    private static final List<Bandage> BANDAGES = Collections.unmodifiableList(Arrays.asList(
            new Bandage(new ConnectivitySecurityFixer()),
            new Bandage(new SecurityKeyFixer()),
            new Bandage(new XPrivacyFixer())));

    private static boolean installed;

    private CrashBandageInitializer() {
    }

    public static List<Bandage> getBandages() {
        return BANDAGES;
    }

    public static synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Bandage bandage = find(thread, throwable);
            if (bandage != null) {
                bandage.apply();
            } else if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private static Bandage find(Thread thread, Throwable throwable) {
        List<StackTraceElement> stack = new ArrayList<>(Arrays.asList(throwable.getStackTrace()));
        for (Bandage bandage : BANDAGES) {
            if (bandage.matches(thread.getName(), throwable.toString(), stack)) {
                return bandage;
            }
        }
        return null;
    }
}
