/*
 * A user as a group conversation topic shows them (IMInterface.convertToTopicUserProfile).
 */
package com.alibaba.android.dingtalkim.topic.model;

import java.io.Serializable;

public class TopicUserProfileModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
