/*
 * Lets callers block until the web core finishes loading, which another thread signals through
 * finishWatchUc. The success flag is stored separately through its setter and is not tied to the
 * latch.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * uc内核加载Utils
 */
public class UcCoreUtils {
    /**
     * 监听uc加载完成
     */
    private static CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * 是否uc内核初始化成功
     */
    private static boolean isUcCoreInitSuccess = false;

    /**
     * uc内核是否初始化完成
     */
    private static boolean isInited = false;

    /**
     * 等待uc加载完成（最多60秒），等待过一次后不再等待
     */
    public static void waitUntilFinished() {
        // After one completed wait, later calls return at once.
        if (isInited) {
            return;
        }
        try {
            // The latch has a count of one. await returns on the first countDown or after 60
            // seconds. isInited is set in both cases, so a timeout also ends all later waiting. An
            // interrupt leaves isInited false, so the next call waits again.
            countDownLatch.await(60, TimeUnit.SECONDS);
            isInited = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记uc加载完成
     */
    public static void finishWatchUc() {
        countDownLatch.countDown();
    }

    public static boolean isUcCoreInitSuccess() {
        return isUcCoreInitSuccess;
    }

    public static void setIsUcCoreInitSuccess(boolean isUcCoreInitSuccess) {
        UcCoreUtils.isUcCoreInitSuccess = isUcCoreInitSuccess;
    }
}
