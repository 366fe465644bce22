/*
 * Content made of several parts (a name card: type 600, one card part each) of a message built in
 * this process.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class LocalMultiContent implements MessageContent.MultiMessageContent {

    private final int type;
    private final List<MessageContent> contents;

    public LocalMultiContent(int type, List<MessageContent> contents) {
        this.type = type;
        this.contents = new ArrayList<MessageContent>(contents);
    }

    @Override
    public int type() {
        return type;
    }

    @Override
    public MessageContent cloneContent() {
        return new LocalMultiContent(type, contents);
    }

    @Override
    public List<MessageContent> contents() {
        return contents;
    }

    @Override
    public int size() {
        return contents.size();
    }
}
