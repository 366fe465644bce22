/*
 * What a lock verification is for: bizType 1 verifies the gesture on the pattern lock page, 2
 * through the gesture lock service's own check.
 */
package com.aliwork.patternlock.component;

public class VerifyInfo {

    public int bizType;
}
