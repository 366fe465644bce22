/*
 * Whether a slot must be filled by the configuration (REQUIRED) or may stay empty (EMPTY).
 */
package com.alibaba.dingtalk.dingtalkframework.api.slot;

public enum SlotDefaultValue {
    EMPTY,
    REQUIRED
}
