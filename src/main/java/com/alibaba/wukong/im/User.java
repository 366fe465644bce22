/*
 * A user as the IM SDK knows it, by open id.
 */
package com.alibaba.wukong.im;

public interface User {

    long openId();
}
