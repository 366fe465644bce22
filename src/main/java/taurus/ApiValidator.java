/*
 * Checks one bridge API call of a Windmill app before it runs (the app instance's runtime, set by
 * the hosting WMLActivity; a licence provider can supply one). onValidate gets the app id, the
 * API's namespace and name and the call's params; the result says whether the call may run,
 * optionally replaces its params, and carries the answer sent back when it may not.
 */
package taurus;

import android.content.Context;

import java.util.Map;

public interface ApiValidator {

    ValidateResult onValidate(Context context, String appId, String nameSpace, String apiName, String params);

    class ValidateResult {
        public boolean valid;
        public String params;
        public Map<String, Object> result;
    }
}
