/*
 * Answer of the circle module's follow/unfollow-user call (CircleInterface.followUser).
 */
package com.alibaba.android.dingtalk.circlebase.idl.object;

import java.io.Serializable;

public class CircleFollowResponseObject implements Serializable {
}
