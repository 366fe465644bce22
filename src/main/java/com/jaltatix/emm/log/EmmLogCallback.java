/*
 * Receives the EMM SDK's log lines (info and error) so that the host app can write them to its own
 * log; installed through EmmSDK.init.
 */
package com.jaltatix.emm.log;

public interface EmmLogCallback {

    void i(String tag, String msg);

    void e(String tag, String msg);
}
