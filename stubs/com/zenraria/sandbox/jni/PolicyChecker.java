/*
 * Stand-in for the EMM sandbox SDK, a device-management engine that no registry serves: the sandbox policy check. With no sandbox policy in force nothing is
 * refused (0 would refuse).
 */
package com.zenraria.sandbox.jni;

public final class PolicyChecker {
    private PolicyChecker() {
    }

    public static int check(boolean strict) {
        return 1;
    }
}
