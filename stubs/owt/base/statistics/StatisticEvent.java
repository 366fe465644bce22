/*
 * Stand-in for the conference media engine's (OWT) statistics event, which no registry serves: an
 * event named by its type, handed to McsStatistic.
 */
package owt.base.statistics;

public class StatisticEvent {
    private final String type;

    public StatisticEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
