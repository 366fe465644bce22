/*
 * Stand-in for the red-packets payment module's model (a payment SDK, not rebuilt here): the request to open a group bill; no member of it is read in this app.
 */
package com.almeto.android.dingtalk.redpackets.base.models.groupbill;

import java.io.Serializable;

public class CreateOpenGroupBillObject implements Serializable {
}
