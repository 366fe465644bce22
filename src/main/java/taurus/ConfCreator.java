/*
 * Creates a conference and reports the outcome through Callback3; CloudConfSession implements it
 * with cloud calls.
 */
package taurus;

import com.alibaba.android.mozisdk.request.CreateConfRequest;

public interface ConfCreator {

    void createConf(CreateConfRequest request, Callback3<ConfCreateResult> callback);
}
