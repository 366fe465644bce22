/*
 * The key of one Holmes span of a statistics entry: the entry's name and its identity (the entry's
 * creation time), so two runs of the same step get different spans.
 */
package taurus;

public final class HolmesSpanKey {

    private HolmesSpanKey() {
    }

    public static String build(String name, long id) {
        return name + "_" + id;
    }
}
