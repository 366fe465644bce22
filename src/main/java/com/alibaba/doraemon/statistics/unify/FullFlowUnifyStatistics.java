/*
 * Commits the result of one full business flow (its sub-flows, their timings and the outcome)
 * as one statistics record.
 */
package com.alibaba.doraemon.statistics.unify;

import java.util.Map;

public interface FullFlowUnifyStatistics {
    void commit(Map<String, String> record);
}
