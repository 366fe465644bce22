/*
 * Declares an empty class with no members, state or behaviour.
 */
package taurus

class ReservedPlaceholder
