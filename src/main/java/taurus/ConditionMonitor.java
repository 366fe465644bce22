/*
 * Combines named Conditions into one boolean: it is satisfied when every pending condition is
 * true, or equals the default when none is pending. Each add, value report or completion
 * recomputes the result. The StateListener is called only when the result differs from the last
 * reported value, with the name of the condition that caused the change. Completed conditions are
 * removed.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

public class ConditionMonitor {
    private final List<Condition> conditions = new LinkedList<>();
    private StateListener listener;
    private boolean lastValue;
    private boolean defaultValue;

    public ConditionMonitor(boolean defaultValue) {
        this.defaultValue = defaultValue;
        // lastValue starts at the default, so an empty monitor reports nothing until a condition
        // changes the outcome.
        this.lastValue = defaultValue;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    private final Condition.ConditionListener conditionListener = new Condition.ConditionListener() {
        @Override
        public void onValueChanged(Condition condition, boolean value) {
            notifyIfChanged(condition);
        }

        @Override
        public void onComplete(Condition condition) {
            // Removing the condition drops it from the AND. For example, with default true and one
            // false condition "a", completing "a" empties the list, the result becomes true and
            // onStateChanged(true, "a") fires.
            conditions.remove(condition);

            notifyIfChanged(condition);
        }
    };

    public Condition addCondition(String name, boolean value) {
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("condition name is necessary");
        }

        // 避免注册冲突的调节
        for (Condition c : conditions) {
            if (StringUtils.equalsSafe(c.getName(), name)) {
                throw new IllegalStateException("condition duplicated: " + name);
            }
        }

        Condition condition = new Condition(name, value);
        condition.setListener(conditionListener);
        conditions.add(condition);

        notifyIfChanged(condition);

        return condition;
    }

    void notifyIfChanged(Condition condition) {
        boolean value = isSatisfied();
        if (value == lastValue) {
            return;
        }

        lastValue = value;

        if (listener != null) {
            listener.onStateChanged(value, condition == null ? "none" : condition.getName());
        }
    }

    public boolean isSatisfied() {
        if (conditions.isEmpty()) {
            return defaultValue;
        }

        for (Condition condition : conditions) {
            if (!condition.getValue()) {
                return false;
            }
        }

        return true;
    }

    public interface StateListener {
        void onStateChanged(boolean value, String key);
    }
}
