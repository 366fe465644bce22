/*
 * Request of the circle module's follow/unfollow-user call (CircleInterface.followUser); the base module interface answers nothing, so no field is read.
 */
package com.alibaba.android.dingtalk.circlebase.idl.model;

import java.io.Serializable;

public class CircleFollowRequest implements Serializable {
}
