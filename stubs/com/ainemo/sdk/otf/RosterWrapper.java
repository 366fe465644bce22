/*
 * Stand-in for the partner video SDK (com.ainemo): the participant list of a meeting.
 */
package com.ainemo.sdk.otf;

import java.util.ArrayList;

public class RosterWrapper {
    private ArrayList<Roster> rosters = new ArrayList<>();

    public ArrayList<Roster> getRosters() { return rosters; }
}
