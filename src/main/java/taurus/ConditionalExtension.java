/*
 * A slot value of an extension descriptor that counts only while its condition holds: the value
 * (usually a "$id" reference) and the check that decides.
 */
package taurus;

public class ConditionalExtension {
    private final String value;
    private final ConditionCheck check;

    public ConditionalExtension(String value, ConditionCheck check) {
        this.value = value;
        this.check = check;
    }

    public String getValue() {
        return value;
    }

    public ConditionCheck getCheck() {
        return check;
    }
}
