/*
 * Downloads the file at mReqUrl into a temporary file through LocalResManager.saveTempFile and
 * reports start, percentage progress, success or failure to mListener, using error code 12 for
 * failures. Alongside each listener call it commits a status to StatisticsWorker. For an
 * unsuccessful response or a failed save it also raises a flow alarm. The file is typed as VIDEO
 * when either the URL suffix or the response Content-Type marks MP4; otherwise no type is passed.
 * On cellular connections a response over 10 × 1024 × 1024 bytes is rejected unless a gray-release
 * feature is open. start may run once; cancel acts only after it.
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.flowcontrol.JsApiFlowController;
import com.alibaba.lightapp.runtime.flowcontrol.StatisticsWorker;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;

import dingtalk.alipay.mobile.nebula.util.H5Log;

import java.util.HashMap;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.TraceAlarm;
import taurus.CacheDirProvider;

public class SimpleFileDownloader extends FileDownloader {

	private static final String TAG = "SimpleFileDownloader";

	/**
	 * Compared against the upper-cased URL suffix, so "mp4", "Mp4" and "MP4" all match.
	 */
	private static final String VIDEO_TYPE_MP4 = "MP4";

	private Request mTask;

	/**
	 * Stays null unless the URL suffix or the Content-Type header marks MP4, and is handed as-is
	 * to saveTempFile as the file type.
	 */
	private LocalResManager.FileType mDestFileType;

	@Override
	public void start() {
		// mTask is set on the first call and never cleared, so any later call reports this error
		// instead of sending a second request.
		if (mTask != null) {
			if (null != mListener) {
				mListener.onError(12,
								  "cannot start file downloader more than once",
								  new Exception("cannot start file downloader more than once"));
			}
			return;
		}
		mTask = (Request) Doraemon.getArtifact("REQUEST");
		doDownload();
	}

	@Override
	public void cancel() {
		if (null != mTask && !mTask.isCanceled()) {
			H5Log.d(TAG, "cancel task url: " + mReqUrl);
			mTask.cancel(false);
		}

	}

	private void doDownload() {
		// An empty URL ends here with an error reported to the listener and committed.
		if (TextUtils.isEmpty(mReqUrl)) {
			if (null != mListener) {
				mListener.onError(12, "request url is empty", null);
				StatisticsWorker.commitSimpleFileDownloaderStatus(12, "request url is empty", false);
			}
			return;
		}

		String finalFileNameSuffix = CacheDirProvider.getFileSuffix(mReqUrl);
		if (!TextUtils.isEmpty(finalFileNameSuffix)) {
			if (TextUtils.equals(finalFileNameSuffix.toUpperCase(), VIDEO_TYPE_MP4)) {
				mDestFileType = LocalResManager.FileType.VIDEO;
			}
		}
		H5Log.d(TAG, "download file suffix: " + finalFileNameSuffix);

		mTask.setRequestUrl(mReqUrl).setRequestHeaders(jsonToMap(mReqHeaders)).setCacheKey(mReqUrl + "-" + System.currentTimeMillis() + "-" + Math.random()).setCacheable(false).setResponseReceiver(new ResponseReceiver() {
			@Override
			public void onRequestFinsh(Request request, Response response) {
				if (response == null) {
					if (null != mListener) {
						mListener.onError(12, "response is null", null);
						StatisticsWorker.commitSimpleFileDownloaderStatus(12, "response is null", false);
					}
					return;
				}
				if (!response.isSuccess()) {
					if (null != mListener) {
						mListener.onError(12, "response is unsuccessful: " + response.getErrorDescription(), null);
						reportAlarm(mReqUrl, "responseNotSuccess", 3, response.getErrorDescription());
						StatisticsWorker.commitSimpleFileDownloaderStatus(12, "response is unsuccessful: " + response.getErrorDescription(), false);
					}
					return;
				}
				// The 10485760-byte (10 × 1024 × 1024) cap applies only while the feature flag is
				// off and Wi-Fi is not connected; on Wi-Fi, or with the flag open, any size
				// passes.
				if (!RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_506x_remove_jsapi_10m_limit")
					&& !ActivityUtils.isWifiConnected(null)
					&& response.dataLength() > 10485760L) {
					H5Log.d(TAG, "file too large in cellular network");
					if (null != mListener) {
						mListener.onError(12, "file too large in cellular network", new Exception("file too large in cellular network"));
						StatisticsWorker.commitSimpleFileDownloaderStatus(12, "file too large in cellular network", false);
					}
					return;
				}
				int statusCode = response.getStatusCode();
				// Only 2xx codes continue to saving; any other code is reported with its number in
				// the message.
				if (statusCode >= 200 && statusCode < 300) {
					Map<String, String> headers = response.getResponseHeaders();
					// Both spellings of the header name are looked up because the map lookup is
					// case-sensitive; a value such as "Video/MP4" still matches since it is
					// lower-cased first.
					if (null != headers && !headers.isEmpty()) {
						String contentValue = headers.get("Content-Type");
						String contentValue2 = headers.get("content-type");
						// && binds tighter than ||, so each header value is checked for emptiness
						// and compared on its own.
						if (!TextUtils.isEmpty(contentValue) && "video/mp4".equals(contentValue.toLowerCase())
							|| !TextUtils.isEmpty(contentValue2) && "video/mp4".equals((contentValue2).toLowerCase())) {
							mDestFileType = LocalResManager.FileType.VIDEO;
						}
					}
					// No file name is passed, so the saved name is left to LocalResManager; a null
					// result means the save failed.
					LocalResModel localResModel = LocalResManager.getInstance().saveTempFile(
							response.getResponseBody(), null, mDestFileType);
					if (localResModel == null) {
						if (null != mListener) {
							mListener.onError(12, "save temp file failed", null);
							reportAlarm(mReqUrl, "saveTempFile", 3, "save temp file failed");
							// The statistics record code 3 here while the listener receives code
							// 12.
							StatisticsWorker.commitSimpleFileDownloaderStatus(3, "save temp file failed", false);
						}
						return;
					}
					if (null != mListener) {
						Result result = new Result();
						result.localResModel = localResModel;
						mListener.onSuccess(result);
						// A successful download is committed with code 0 and an empty message.
						StatisticsWorker.commitSimpleFileDownloaderStatus(0, "", true);
					}
				}
				else {
					if (null != mListener) {
						mListener.onError(12, "download failed statusCode=" + statusCode, null);
						StatisticsWorker.commitSimpleFileDownloaderStatus(12, "download failed statusCode=" + statusCode, false);
					}
				}
			}

			@Override
			public void onRequestStarted(Request request) {
				if (null != mListener) {
					mListener.onStart();
				}
			}

			@Override
			public void onProgressChange(Request request, long total, long current) {
				// A zero total is skipped to avoid dividing by zero; e.g. current 300 of total
				// 1200 gives 30000 / 1200 = 25.
				if (null != mListener && total != 0) {
					int progress = (int) (current * 100 / total);
					mListener.onProgress(progress);
				}
			}
		}).start();
	}

	/**
	 * Builds the alarm parameters from the download path, failure type, code and message; it does
	 * nothing while SwitchManager.isGetImageInfoAlarmEnable returns false, and is called only for
	 * unsuccessful responses and failed saves.
	 */
	private void reportAlarm(String path, String type, int errorCode, String errorMessage) {
		if (!SwitchManager.isGetImageInfoAlarmEnable()) {
			return;
		}
		Map<String, String> params = new HashMap<>(10);
		params.put("title", "JsApi 治理");
		params.put("type", type);
		params.put("path", path);
		params.put("errorCode", String.valueOf(errorCode));
		params.put("errorMessage", errorMessage);

		TraceAlarm flowAlarm = new TraceAlarm("JsApi", 2021080633)
				.addParams(params)
				.setModule(TraceAlarm.Module.of(TAG))
				.setMessage("[SimpleFileDownloader] download throw.");
		JsApiFlowController.getInstance().reportFlowAlarm(flowAlarm);
	}
}
