/*
 * A user as the IM SDK knows it: by open id, with the nickname and avatar it shows.
 */
package com.alibaba.wukong.im;

public interface User {

    long openId();

    String nickname();

    String avatar();
}
