/*
 * ApiAuthProvider that builds one ApiAuthInfo per requested name, each with the flag true, and
 * reports the list synchronously through onSuccess. corpId is ignored and initialize does nothing.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultApiAuthProvider implements ApiAuthProvider {
  @Override
  public void queryAuthInfo(String corpId, List<String> apiNames, ApiCallback<List<ApiAuthInfo>> callback) {
    final List<ApiAuthInfo> result = new ArrayList<ApiAuthInfo>();
        // An empty list yields an empty result. A null apiNames throws before the callback is
        // reached.
        for (String name : apiNames) {
            ApiAuthInfo info = new ApiAuthInfo(name, true);
            result.add(info);
        }
    callback.onSuccess(result);
  }

  @Override
  public void initialize() {

  }
}
