/*
 * Told when the private extension of messages changes.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface MessageChangeListener {
    void onPrivateExtensionChanged(List<Message> messages);
}
