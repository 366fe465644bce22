/*
 * One open API of the cloud-documents module (CloudOpenApi): getApiName gives the API name it
 * serves, and prepare handles one request for a bundle, answering through the optional callback.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;

public interface ApiHandler {

    String getApiName();

    void prepare(String bundleId, ApiRequest request, ApiCallback<ApiResponse> callback);
}
