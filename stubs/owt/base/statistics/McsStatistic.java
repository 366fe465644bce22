/*
 * Stand-in for the conference media engine's (OWT) statistics hub, which no registry serves:
 * events go to the handler the app sets; without one they are dropped.
 */
package owt.base.statistics;

public final class McsStatistic {

    public interface StatisticHandler {
        void onEvent(StatisticEvent statisticEvent);
    }

    private static volatile StatisticHandler sHandler;

    private McsStatistic() {
    }

    public static void setStatisticHandler(StatisticHandler handler) {
        sHandler = handler;
    }

    public static void onEvent(StatisticEvent event) {
        StatisticHandler handler = sHandler;
        if (handler != null) {
            handler.onEvent(event);
        }
    }
}
