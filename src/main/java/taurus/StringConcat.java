/*
 * Joins parts into one string, for log and key building.
 */
package taurus;

public class StringConcat {

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
