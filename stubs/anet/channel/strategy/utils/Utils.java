/*
 * Stand-in for the maker's network SDK (anet): small string helpers.
 */
package anet.channel.strategy.utils;

public class Utils {

    public static String stringNull2Empty(String s) {
        return s == null ? "" : s;
    }
}
