/*
 * Named array of integer values; counts stays null because the constructor never sets it.
 */
package taurus;

import java.util.Map;

public class ParamSet {

    public String key;

    public Integer[] values;

    public Map<Integer, Integer> counts;

    public ParamSet (String key, Integer[] values) {
        this.key = key;
        this.values = values;
    }
}
