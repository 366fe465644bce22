/*
 * A topic of a group conversation.
 */
package com.alibaba.android.dingtalkim.topic.model;

import java.io.Serializable;

public class GroupConvTopicModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
