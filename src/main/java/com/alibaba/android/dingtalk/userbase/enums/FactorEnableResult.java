/*
 * What LoginInterface.queryFactorEnable answers about a second-factor check for an action; the
 * host's default answer, without a login module that supports factors, is Others.
 */
package com.alibaba.android.dingtalk.userbase.enums;

public enum FactorEnableResult {
    Others
}
