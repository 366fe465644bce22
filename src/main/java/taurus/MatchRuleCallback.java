/*
 * Result of the smart-work module's position rule match (SmartWorkInterface.addMatchRuleTask): the
 * matched position type and the matching component position, or an error code and message.
 */
package taurus;

import android.util.Pair;

import com.alibaba.android.dingtalk.smartwork.model.componentpunch.PunchComponentPositionModel;

public interface MatchRuleCallback {

    void onSuccess(String positionType, Pair<String, PunchComponentPositionModel> positionMatchResult);

    void onException(String code, String msg);
}
