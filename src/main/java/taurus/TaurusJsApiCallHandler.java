/*
 * Bridges "taurus_api_birdge" calls to a JS API service. It reads apiName and args, converts args
 * to a fastjson JSONObject, finds the service in ApiRegistry and dispatches a built ApiRequest
 * through WebApiDispatcher. Results come back through JsApiCallback. They are sent as a success
 * with errorCode "0", or as a failure carrying the service's code when that code parses as an
 * integer.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class TaurusJsApiCallHandler extends MethodCallHandler {

	/************************************************ 常量区 ***********************************************************/
	private static final String TAG = "TaurusJsAPIMethodCallHandler";
	private final String API_NAME_KEY = "apiName";
	private final String ARGS_KEY = "args";
	private final String SOURCE_ID = "digngov_flutter";

	@Override
	public MethodCallExecutor getExecutor() {
		return new MethodCallExecutor() {
			@Override
			public void execute(final MethodCall call, final MethodChannel.Result result) {
				if (call == null) {

					sendFailure(result, -1, "methodcall is null");
					return;

				}
				if (call.arguments == null || call.argument(API_NAME_KEY) == null || call.argument(ARGS_KEY) == null) {

					FlutterLogger.log(TAG, "call's param invalid ");
					sendFailure(result, -1, "call's param invalid");
					return;

				}
				final JSONObject arguments;
				final String methodName;
				methodName = (String) call.argument(API_NAME_KEY);
				// args may arrive as a Map or as an org.json JSONObject; the latter is converted
				// through its string form.
				arguments = call.argument(ARGS_KEY) instanceof Map ? new JSONObject((Map) call.argument(ARGS_KEY))
						: JSONObject.parseObject(((org.json.JSONObject) call.argument(ARGS_KEY)).toString());
				final JsApiCallback jsApiCallback = new JsApiCallback() {
					@Override
					public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {

						try {

							org.json.JSONObject jsonBackResult = new org.json.JSONObject();
							// A null result from the service is answered as failure -1 rather than
							// an empty success.
							if (jsonObject != null) {

								jsonBackResult.put("result", jsonObject);
								jsonBackResult.put("errorCode", "0");
								sendSuccess(result, jsonBackResult);

							} else {

								sendFailure(result, -1, "jsapi result is null");
							}

						} catch (Exception e) {

							sendFailure(result, -1, "json parse error");
							FlutterLogger.log(TAG, "json parse error:" + e.getMessage());
						}

					}

					@Override
					public void onFail(String s, String errMsg) {

						try {

							// Numeric service codes pass through, so "404" becomes 404;
							// non-numeric codes such as "E1" fall back to -1 with the same
							// message.
							sendFailure(result, Integer.parseInt(s), errMsg);

						} catch (NumberFormatException e) {

							sendFailure(result, -1, errMsg);
						}
					}
				};

				// An unknown apiName fails with -1 and a message naming it, before any request is
				// built.
				JsApiHandler jsApiHandler = ApiRegistry.findService(methodName);
				if (jsApiHandler == null) {
					sendFailure(result, -1,
							"can't find jsApiService through " + methodName);
					FlutterLogger.log(TAG, "jsapi is null;apiName:" + methodName);
					return;
				}

				ApiRequest forwardRequest;
				try {
					// Builder failures are caught, so a bad argument set is answered with -1
					// instead of throwing out of the executor.
					forwardRequest = new ApiRequest.Builder().setContext(NavigationContext.getInstance().getSourceId())
							.setParams(arguments).setSourceId(SOURCE_ID).setTag("").setAsync(false)
							.setSourceName(SOURCE_ID).build();
				} catch (Exception e) {
					e.printStackTrace();
					sendFailure(result, -1, "param invalid:" + e.getMessage());
					return;
				}
				WebApiDispatcher webApiDispatcher = new WebApiDispatcher(jsApiHandler);
				webApiDispatcher.dispatch(methodName, forwardRequest, jsApiCallback);
			}
		};
	}

	@Override
	public String getMethodName() {
		return "taurus_api_birdge";
	}
}
