/*
 * A fixed route path and a type string, shared as constants.
 */
package taurus;

public class TodoTaskConstants {

    public static final String INIT_PATH = "/todotask/init";

    public static final String TODO_TYPE = "todo";

}
