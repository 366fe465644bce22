/*
 * The emotions (reactions) given to a group conversation topic.
 */
package com.alibaba.android.dingtalkim.topic.model;

import java.io.Serializable;

public class GroupConvTopicEmotionList implements Serializable {
    private static final long serialVersionUID = 1L;
}
