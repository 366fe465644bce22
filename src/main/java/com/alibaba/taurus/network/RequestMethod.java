/*
 * The HTTP method of a request made through the app's network layer.
 */
package com.alibaba.taurus.network;

public enum RequestMethod {
    Get,
    Post,
    Put,
    Delete
}
