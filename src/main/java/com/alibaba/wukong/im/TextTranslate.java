/*
 * Translates the text of an IM message (TextTranslator does it through the translation service):
 * the translation and its status are written into the message's extension maps, and the callback
 * hears when it is done or failed.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

public interface TextTranslate {

    void translate(Message msg, Callback<Void> callback);
}
