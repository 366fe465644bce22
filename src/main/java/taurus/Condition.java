/*
 * A named boolean flag reported to a listener, which ConditionMonitor supplies. Once complete()
 * runs the condition is frozen, and later setValue and complete calls are ignored.
 */
package taurus;

class Condition {
    private String name;
    private boolean value;
    private boolean triggered;
    private ConditionListener listener;

    Condition(String name, boolean value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public boolean getValue() {
        return value;
    }

    /**
     * 设置条件状态到了
     */
    public void setValue(boolean value) {
        if (triggered) {
            return;
        }

        if (this.value == value) {
            return;
        }

        this.value = value;
        if (listener != null) {
            listener.onValueChanged(this, value);
        }
    }

    /**
     * 完成条件
     */
    public void complete() {
        if (triggered) {
            return;
        }

        // triggered is set before the listener runs, so a complete() made from inside onComplete
        // returns at once.
        triggered = true;

        if (listener != null) {
            listener.onComplete(this);
        }
    }

    void setListener(ConditionListener listener) {
        this.listener = listener;
    }

    interface ConditionListener {
        void onValueChanged(Condition condition, boolean value);

        void onComplete(Condition condition);
    }
}
