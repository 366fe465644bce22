/*
 * Thrown when a configuration condition names a function that the evaluator does not offer.
 */
package com.alibaba.dingtalk.dingtalkframework.api.condition;

public class ConditionFunctionNotFoundException extends Exception {

    public ConditionFunctionNotFoundException() {
        super();
    }
}
