/*
 * A user's recent circle post shown in a single chat (CircleInterface.getIMSingleChatPostObject); the base module interface has none.
 */
package com.alibaba.android.dingtalk.circlebase.idl.object;

import java.io.Serializable;

public class CCGetUserRecentContentObject implements Serializable {
}
