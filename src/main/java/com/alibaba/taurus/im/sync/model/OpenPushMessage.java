/*
 * One open-platform push as the listeners of its topic receive it: the topic and its data.
 */
package com.alibaba.taurus.im.sync.model;

import java.io.Serializable;

public class OpenPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String topic;
    public String data;
}
