/*
 * Stand-in for PositionStates of the Alipay UCDP (ad/content delivery) SDK (outside code that no registry
 * serves): per-position publish/request states looked up by position id.
 */
package com.alipay.android.phone.businesscommon.ucdp.data;

import java.util.concurrent.ConcurrentHashMap;

public class PositionStates {
    public static class State {
        public int publishState;
        public boolean requestFlag;
    }

    private final ConcurrentHashMap<String, State> states = new ConcurrentHashMap<>();

    public State getState(String positionId) {
        return positionId == null ? null : states.get(positionId);
    }

    public void putState(String positionId, State state) {
        if (positionId != null && state != null) {
            states.put(positionId, state);
        }
    }
}
