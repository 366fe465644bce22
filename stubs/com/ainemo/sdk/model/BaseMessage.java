/*
 * Stand-in for the partner video SDK (com.ainemo): an annotation message of a given type.
 */
package com.ainemo.sdk.model;

public class BaseMessage {
    private int type;

    public BaseMessage() {
    }

    public BaseMessage(int type) {
        this.type = type;
    }

    public int getType() { return type; }
}
