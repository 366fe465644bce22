/*
 * Global holder for the AbilityHub; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package taurus

public object AbilityHubHolder {
    @JvmStatic
    public lateinit var abilityHub: AbilityHub
}
