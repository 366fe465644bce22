/*
 * Notified with a seed and a list of JSON strings when card info changes.
 */
package taurus;

import java.util.List;

public interface CardInfoListener {

    public void onCardInfoChange(long seed, List<String> jsonString);
}
