/*
 * A profile's circle follow info (CircleInterface.getProfileFollowInfoFromServer/FromCache).
 */
package com.alibaba.android.dingtalk.circlebase.idl.object;

import java.io.Serializable;

public class ProfileCircleFollowInfoObject implements Serializable {
}
