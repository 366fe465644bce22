/*
 * The hub of abilities that AbilityHubHolder keeps for the whole app once it is assigned.
 */
package taurus;

public interface AbilityHub {
}
