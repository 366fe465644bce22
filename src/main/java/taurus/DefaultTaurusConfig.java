/*
 * Concrete subclass of BaseTaurusConfig that adds no fields or behavior.
 */
package taurus;

public class DefaultTaurusConfig extends BaseTaurusConfig {
}
