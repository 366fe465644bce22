/*
 * The server's answer to creating an online document (or spreadsheet) from a chat: the address of
 * the new document, which the chat then opens.
 */
package com.alibaba.taurus.dingtalkadapter.plugin.chat.addapp;

public class CreateDocResponse {
    public String url;
}
