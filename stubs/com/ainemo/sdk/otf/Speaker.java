/*
 * Stand-in for the partner video SDK (com.ainemo): an active speaker.
 */
package com.ainemo.sdk.otf;

public class Speaker {
    private String callUri;

    public String getCallUri() { return callUri; }
}
