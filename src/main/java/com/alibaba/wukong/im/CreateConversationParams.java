/*
 * The request to create a conversation, as the IM engine hands it to the hooks that may add to its
 * local extension before it goes out. The hooks read nothing from it yet, so it carries no field.
 */
package com.alibaba.wukong.im;

public class CreateConversationParams {
}
