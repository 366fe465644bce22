/*
 * The kind of a workbench micro app (OAInterface.getMicroAppType); the base module interface answers none.
 */
package com.alibaba.dingtalk.oabase.models;

import java.io.Serializable;

public class MicroAppType implements Serializable {
}
