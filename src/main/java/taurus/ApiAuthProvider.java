package taurus;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;

import java.util.List;

public interface ApiAuthProvider {

    void initialize();

    /**
     * query authentication info
     *
     * @param apiNames api names
     * @param callback result handler
     * @see ApiAuthInfo
     */
    void queryAuthInfo(String corpId, List<String> apiNames, ApiCallback<List<ApiAuthInfo>> callback);

}
