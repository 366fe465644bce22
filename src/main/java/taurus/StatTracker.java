/*
 * The app statistics under the name the conference reporters use: getInstance and getStat give
 * Tracker2, and commit records one monitor point through it.
 */
package taurus;

public class StatTracker {

    public static Tracker2 getInstance() {
        return Tracker2.getInstance();
    }

    public static Tracker2 getStat() {
        return Tracker2.getInstance();
    }

    public static void commit(String module, String point, Object dimensionValues, Object measureValues) {
        Tracker2.getInstance().commit(module, point, dimensionValues, measureValues);
    }
}
