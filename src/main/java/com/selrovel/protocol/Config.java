/*
 * Process-wide settings of the LWP protocol library: the library version, virtual host and user
 * agent it identifies with in its logs, the file log level and whether error stacks are logged,
 * and whether log upload is on. The app and server log commands change them at run time.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.log.TraceLogger;

public final class Config {

    public static final String VERSION = "1.0.0";

    public static volatile String VHOST = "";

    public static volatile String USER_AGENT = "";

    public static volatile TraceLogger.Level FILE_LOG_LEVEL = TraceLogger.Level.INFO;

    public static volatile boolean FILE_LOG_PRINT_TRACE = false;

    public static volatile boolean UPLOAD_LOG_ENABLED = false;

    private Config() {
    }
}
