/*
 * Tests a set of conditions against a given ConditionEvaluator and returns true when they are met.
 */
package taurus;

public interface ConditionCheck {
    /**
     * Evaluates the conditions of this check.
     *
     * @param evaluator The evaluator to test these conditions on.
     * @return {@code true} if the conditions are met, or {@code false}.
     */
    public boolean check(ConditionEvaluator evaluator);

}
