/*
 * Keeps one FullFlowUnifyStatistics per flow type; each commits its flow records to the app's
 * statistics log under "FullFlow_<type>".
 */
package com.alibaba.doraemon.impl.statistics;

import com.alibaba.doraemon.statistics.unify.FullFlowUnifyStatistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.Tracker2;

final class UnifyStatisticsHolder {

    private static final Map<Integer, FullFlowUnifyStatistics> sByType = new ConcurrentHashMap<Integer, FullFlowUnifyStatistics>();

    private UnifyStatisticsHolder() {
    }

    static FullFlowUnifyStatistics get(final int type) {
        FullFlowUnifyStatistics statistics = sByType.get(type);
        if (statistics == null) {
            statistics = new FullFlowUnifyStatistics() {
                @Override
                public void commit(Map<String, String> record) {
                    if (record != null) {
                        Tracker2.getInstance().customEvent("FullFlow_" + type, record.get("flowName"), record);
                    }
                }
            };
            sByType.put(type, statistics);
        }
        return statistics;
    }
}
