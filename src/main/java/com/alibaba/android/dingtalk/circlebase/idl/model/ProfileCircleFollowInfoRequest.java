/*
 * Request of a profile's circle follow info (CircleInterface.getProfileFollowInfo*); no field is read by the base module interface.
 */
package com.alibaba.android.dingtalk.circlebase.idl.model;

import java.io.Serializable;

public class ProfileCircleFollowInfoRequest implements Serializable {
}
