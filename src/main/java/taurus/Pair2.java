/*
 * Immutable pair that compares both values by equals and is null-safe, so it can serve as a map
 * key.
 */
package taurus;

public class Pair2 <FIRST, SECOND> {

    public final FIRST first;
    public final SECOND second;

    public Pair2(final FIRST first, final SECOND second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int hashCode() {
        // Both hashes are multiplied by 17 and then added, so {a,b} and {b,a} share a hash, while
        // equals still tells them apart.
        return (first != null ? first.hashCode() : 0) * 17 + (second != null ? second.hashCode() : 0) * 17;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Pair2)) {
            return false;
        }
        final Pair2 that = (Pair2) o;
        return equalsNullSafe(this.first, that.first) && equalsNullSafe(this.second, that.second);
    }

    private static boolean equalsNullSafe(final Object a, final Object b) {
        // Two nulls are equal; null never equals a non-null value.
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public String toString() {
        return String.format("{%s,%s}", first, second);
    }
}
