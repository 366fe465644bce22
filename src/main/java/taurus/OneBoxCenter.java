/*
 * Drives the one-box view of a conversation; IMInterface.getBoxCenter builds one.
 */
package taurus;

public class OneBoxCenter {
}
