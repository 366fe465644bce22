/*
 * Stand-in for the EMM sandbox SDK, a device-management engine that no registry serves: the arguments the native engine is launched with. The engine is not
 * rebuilt here, so prepare finds none and they stay unset.
 */
package com.zenraria.sandboxImpl.jni;

public final class LaunchParams {
    public static Object launchArgFirst;
    public static Object launchArgSecond;
    public static Object launchArgThird;
    public static Object launchArgFourth;
    public static int server;
    public static int notification;

    private LaunchParams() {
    }

    public static void prepare() {
    }
}
