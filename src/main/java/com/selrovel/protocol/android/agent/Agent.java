/*
 * The agent that runs the long link in this process; IpcAgent hands most calls to it before it
 * forwards them to the service process.
 */
package com.selrovel.protocol.android.agent;

public interface Agent extends BaseAgent {
}
