/*
 * Plain holder for connect options: a reconnect flag and a session configuration.
 */
package taurus;

import owt.base.OwtSessionConfig;

public class ConnectOptions {

    public boolean reconnect;

    public OwtSessionConfig sessionConfig;
}
