/*
 * Joins parts into one string (concat, join), for callers that build messages and keys from
 * pieces; the name under which the light-app runtime and the config module use StringUtils.
 */
package taurus;

public class StringConcatUtils extends StringUtils {
}
