/*
 * Shared integer constant NO_VALUE, set to -1.
 */
package taurus

public object SentinelValues {
    public const val NO_VALUE: Int = -1
}
