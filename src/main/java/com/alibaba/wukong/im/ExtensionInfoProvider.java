/*
 * What the IM layer asks the app for about the signed-in user beyond its own records: the nick it
 * shows for that user (ExtensionNickProvider supplies it from the user engine).
 */
package com.alibaba.wukong.im;

public interface ExtensionInfoProvider {

    String getCurrentNick();
}
