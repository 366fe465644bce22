/*
 * Supplies conference behaviours for a session: ConfBehaviorManager asks every registered provider
 * and every provider of its "contributors" slot, and drives the behaviours they return.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;

public interface BehaviorProvider {

    List<BaseConfBehavior> getBehaviors(IConfSession session);
}
