/*
 * Adds no members of its own; all state comes from DingSimCardBaseSetting.
 */
package taurus;

public class DefaultOrgFilter extends DingSimCardBaseSetting {
}
