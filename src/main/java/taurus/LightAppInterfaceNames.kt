/*
 * Holds only a private name constant for the light-app interface implementation.
 */
package taurus

object LightAppInterfaceNames {
    private const val IMPL_NAME = "TaurusLightAppInterfaceImpl"

}
