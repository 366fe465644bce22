/*
 * Evaluates a named condition function with string arguments, and throws when no function has that
 * name.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;

public interface ConditionEvaluator {
    boolean evaluateCondition(String functionName, String[] args)
        throws ConditionFunctionNotFoundException;
}
