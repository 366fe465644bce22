/*
 * Runs a JS API call through one JsApiHandler after setting the resource locale to the language
 * from LanguageManager. The request's own context is preferred and AppContext2 is the fallback. A
 * null request skips the locale step. The handler's boolean result is returned unchanged.
 */
package taurus;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.alibaba.android.dingtalk.extension.api.ApiRequest;

public class WebApiDispatcher{

	private final JsApiHandler service;

	public WebApiDispatcher(final JsApiHandler service) {
		this.service = service;
	}

	public boolean dispatch(final String method, final ApiRequest2 request, final JsApiCallback2 callback) {
		Resources resource = null;
		if (request != null) {
			if (request.getContext() != null) {
				resource = request.getContext().getResources();
			} else if(AppContext2.getContext() != null) {
				resource = AppContext2.getContext().getResources();
			}
		}
		if (resource != null) {
			Configuration configuration = resource.getConfiguration();
			// The locale is set before process runs, so strings the handler loads from these
			// resources during the call come out in the current language model's locale.
			configuration.locale = LanguageManager.INSTANCE.getCurrentModel().getLocale();
			/**
			 * 对上下文进行国际化处理
			 */
			resource.updateConfiguration(configuration, resource.getDisplayMetrics());
		}
		return this.service.process(method, request, new JsApiResponder(method,request, callback));
	}

	/**
	 * An extension API call from a bridge (Flutter): runs as a web call made by the activity on
	 * top, with the request's data as arguments and its source id as app id; the result goes to
	 * the bridge's callback.
	 */
	public boolean dispatch(final String method, final ApiRequest request, final JsApiCallback callback) {
		ApiRequest2 webRequest = request == null ? null : new ApiRequest2.Builder()
				.setActivity(NavigationContext.getInstance().getContext())
				.setData(request.getData()).setAppId(request.getSourceId()).build();
		return dispatch(method, webRequest, new JsApiCallback2() {
			@Override
			public void onSuccess(com.alibaba.fastjson.JSONObject result) {
				callback.onSuccess(result);
			}

			@Override
			public void onError(String errorCode, String errorMessage) {
				callback.onFail(errorCode, errorMessage);
			}

			/** The bridge's callback carries no error data: an error with data reaches it as code and message. */
			@Override
			public void onErrorWithData(String errorCode, String errorMessage, com.alibaba.fastjson.JSONObject errData) {
				callback.onFail(errorCode, errorMessage);
			}
		});
	}
}
