/*
 * A handler of one pushed fast-config content (for example the web or offline-package settings):
 * it is handed the raw content and applies it.
 */
package com.alibaba.lightapp.runtime.config;

public interface FastConfigInterface {

    void handleConfig(String content);
}
