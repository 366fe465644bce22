/*
 * The answer of a scene context query: the context data of the queried type (for CUSTOM_ROLE,
 * the group's CustomGroupRoles).
 */
package com.alibaba.android.dingtalkim.context.model;

public class SceneContextObjectWrapper<T> {

    public T contextData;
}
