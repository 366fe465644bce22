/*
 * A kind of scene group (a group conversation bound to a business scene), which
 * IMInterface.isSceneConversation tests a conversation against.
 */
package com.alibaba.android.dingtalkim.base;

public enum SceneGroupEnum {
}
