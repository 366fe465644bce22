/*
 * The user's personal space, shown as an entry of the workbench beside the organisations and
 * shortcuts. The entry only carries it; nothing reads its details yet.
 */
package com.alibaba.dingtalk.oabase.models;

import java.io.Serializable;

public class UserSpaceObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
