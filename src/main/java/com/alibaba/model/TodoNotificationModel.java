/*
 * Payload of a "syncAlert" (to-do reminder) notification window: the to-do's title and the URL
 * that opens it.
 */
package com.alibaba.model;

public class TodoNotificationModel {
    public String title;
    public String url;
}
