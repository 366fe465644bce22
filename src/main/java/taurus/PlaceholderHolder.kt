/*
 * Declares an empty class with no members or behaviour.
 */
package taurus

class PlaceholderHolder
