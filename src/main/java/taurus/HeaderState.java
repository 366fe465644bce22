/*
 * The state object a message-list header reports to the header container; one per header holder
 * (or shared by all holders of a kind), compared by identity.
 */
package taurus;

public class HeaderState {
}
