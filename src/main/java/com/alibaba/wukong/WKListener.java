/*
 * A listener the app registers with the IM SDK through WKManager.registerListener; the kind of
 * listener tells which events it gets.
 */
package com.alibaba.wukong;

public interface WKListener {
}
