/*
 * Listener of the smart-work module's punch (check-in) results (SmartWorkInterface
 * registerEventChangeListener): the results that changed in one mode, or the whole set by mode.
 */
package taurus;

import java.util.Map;
import java.util.Set;

public interface PunchEventListener {

    void onIncrementChange(int mode, Set<CheckResult> incrementCheckResult);

    void onTotalChange(Map<Integer, Set<CheckResult>> checkResultMap);
}
