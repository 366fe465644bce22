/*
 * Where the local participant stands in asking to speak: hand raised (handup), hand lowered
 * (handdown), or speech ended (endspeech).
 */
package com.jalrovik.uisdk.bean;

public class HandUpState {

    private final boolean handup;
    private final boolean handdown;
    private final boolean endspeech;

    public HandUpState(boolean handup, boolean handdown, boolean endspeech) {
        this.handup = handup;
        this.handdown = handdown;
        this.endspeech = endspeech;
    }

    public boolean isHandup() {
        return handup;
    }

    public boolean isHanddown() {
        return handdown;
    }

    public boolean isEndspeech() {
        return endspeech;
    }
}
