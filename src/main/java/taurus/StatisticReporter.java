/*
 * Base for reporters that each turn one statistic event type into a report and carry a name.
 */
package taurus;

import owt.base.statistics.StatisticEvent;

public abstract class StatisticReporter<T extends StatisticEvent> {

    protected String name;

    StatisticReporter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void report(T statisticEvent);
}
