/*
 * Stand-in for the partner video SDK (com.ainemo): a batch of roster changes.
 */
package com.ainemo.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class BulkRosterWrapper {
    public long sessionId;
    public int rosterType;
    public List<BulkRoster> addRosters = new ArrayList<>();
    public List<String> deleteRosters = new ArrayList<>();
    public List<BulkRoster> changeRosters = new ArrayList<>();
}
