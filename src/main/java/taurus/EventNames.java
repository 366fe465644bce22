/*
 * Turns the names of DinamicX events, parsers and widgets into the 64-bit ids under which the
 * engine registers and looks them up; the same name always gives the same id (FNV-1a hash).
 */
package taurus;

public final class EventNames {
    private static final long OFFSET_BASIS = 0xcbf29ce484222325L;
    private static final long PRIME = 0x100000001b3L;

    private EventNames() {
    }

    public static long idOf(String name) {
        if (name == null) {
            return 0L;
        }
        long hash = OFFSET_BASIS;
        for (int i = 0; i < name.length(); i++) {
            hash ^= name.charAt(i);
            hash *= PRIME;
        }
        return hash;
    }

    public static long of(String name) {
        return idOf(name);
    }

    public static long hash(String name) {
        return idOf(name);
    }

    public static long getNameHash(String name) {
        return idOf(name);
    }
}
