/*
 * A flow-control part of the long link (the alarm reporters): it limits or reports the traffic of
 * the link's requests.
 */
package com.selrovel.protocol.android.lwp.flowcontrol;

public interface FlowControl {
}
