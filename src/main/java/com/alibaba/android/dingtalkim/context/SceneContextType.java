/*
 * The kinds of scene context a chat can query: the custom group roles.
 */
package com.alibaba.android.dingtalkim.context;

public enum SceneContextType {
    CUSTOM_ROLE
}
