/*
 * Reads the arguments a condition function is evaluated with (the String[] that
 * ConditionRegistry.evaluateCondition receives): getArgument gives the one at an index, or null when
 * there are no arguments or too few.
 */
package taurus;

public final class ConditionArgs {

    private ConditionArgs() {
    }

    public static String getArgument(String[] args, int index) {
        if (args == null || index < 0 || index >= args.length) {
            return null;
        }
        return args[index];
    }
}
