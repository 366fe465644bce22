/*
 * Filters the people that a contact home page offers for choosing (AbsHomeContactFragment.setChooseFilter).
 */
package taurus;

public interface ChooseFilter {
}
