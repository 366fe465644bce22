/*
 * Forwards performance start and end marks to the RecorderHelper singleton. The card overloads
 * prefix the event name with the card's type and '~', so a card of type "stock" with event
 * "render" is timed under "stock~render". They record nothing for a null card or before
 * RecorderHelper is initialized by config.
 */
package taurus;

import com.belrovia.wealth.stockcommon.perf.RecorderHelper;

public class PerfEventTracker {

    public static final String TAG_PREFIX = "PerfHelper ";

    public static void eventStart(String eventOfMonitor, String logFormat) {
        RecorderHelper.getIns().eventStart(eventOfMonitor, logFormat);
    }

    public static void eventStart(Card card, String eventOfMonitor, String logFormat) {
        if (card != null && RecorderHelper.getIns().isInitedByConfig()) {
            StringBuilder key = new StringBuilder(card.getCardType()).append('~').append(eventOfMonitor);
            RecorderHelper.getIns().eventStart(key.toString(), logFormat);
        }
    }

    public static void eventEnd(String eventOfMonitor, String logFormat) {
        RecorderHelper.getIns().eventEnd(eventOfMonitor, logFormat);
    }

    /**
     * The card and event name must match those given to eventStart so that both build the same
     * key.
     */
    public static void eventEnd(Card card, String eventOfMonitor, String logFormat) {
        if (card != null && RecorderHelper.getIns().isInitedByConfig()) {
            StringBuilder key = new StringBuilder(card.getCardType()).append('~').append(eventOfMonitor);
            RecorderHelper.getIns().eventEnd(key.toString(), logFormat);
        }
    }

}
