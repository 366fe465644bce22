/*
 * Marker interface with no members for data given to crypto requests.
 */
package taurus

interface EncryptSource {
}
