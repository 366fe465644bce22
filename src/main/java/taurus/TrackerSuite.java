/*
 * The process's three performance sessions: the primary, secondary and tertiary one, which
 * TrackerRegistry's composite records into together. A session that is not installed is null, and
 * the composite skips it.
 */
package taurus;

public class TrackerSuite {

    public static final TrackerSuite instance = new TrackerSuite();

    private volatile Session primarySession;
    private volatile Session secondarySession;
    private volatile Session tertiarySession;

    public Session getPrimarySession() {
        return primarySession;
    }

    public void setPrimarySession(Session session) {
        primarySession = session;
    }

    public Session getSecondarySession() {
        return secondarySession;
    }

    public void setSecondarySession(Session session) {
        secondarySession = session;
    }

    public Session getTertiarySession() {
        return tertiarySession;
    }

    public void setTertiarySession(Session session) {
        tertiarySession = session;
    }
}
