/*
 * Stand-in for the maker's video SDK analytics (served by no registry here): reports a problem
 * with a code, a message, the error and extra detail made on demand; recorded to the log.
 */
package com.taobao.taopai.business.ut;

import java.util.concurrent.Callable;

public interface Tracker {

    void sendMessage(String code, String message, Throwable error, Callable<String> detail);
}
