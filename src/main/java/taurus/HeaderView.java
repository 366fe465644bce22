/*
 * A header shown above a circle feed (CircleInterface.getFeedsFragment / getTradeDefaultHeaderView).
 */
package taurus;

public interface HeaderView {
}
