/*
 * Gray-release instructions of the mini-app runtime, asked by RuntimeNavigator after the debug
 * instructions whether a navigation url is one. The instruction url format is not named anywhere in
 * this tree, so no url is taken as one and navigation goes on.
 */
package com.alibaba.lightapp.runtime.miniapp.debug;

public class GrayInstruction {

    private GrayInstruction() {
    }

    public static boolean handle(String url) {
        return false;
    }
}
