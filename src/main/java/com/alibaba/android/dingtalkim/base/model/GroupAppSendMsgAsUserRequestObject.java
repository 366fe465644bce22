/*
 * A data object of the app (Group App Send Msg As User Request Object) that its views and services
 * pass around; no caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class GroupAppSendMsgAsUserRequestObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
